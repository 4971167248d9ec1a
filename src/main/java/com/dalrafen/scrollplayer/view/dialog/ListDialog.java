/*
 * A dialog that lists text rows, each with an optional icon and an optional switch, and reports
 * row clicks through OnItemClickListener. Callers set the text (strings or resource ids), the icon
 * and switch arrays and a listener, then call show(). show() pads icon and switch arrays that are
 * shorter than the row count with nulls, and throws when there are no rows. The inner adapter
 * builds each row from the three arrays by position. Clicking a row that has a switch flips the
 * stored state and passes the new value to the listener.
 */
package com.dalrafen.scrollplayer.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.view.switchbutton.SwitchButton;
import com.dalrafen.scrollplayer.R;

public class ListDialog extends Dialog {
    private Window window;
    private Context context;

    /**
     * An empty array means "not used": the adapter checks length > 0 on these arrays to pick what
     * to show.
     */
    private String[] textStrData = new String[0];
    private int[] textResData = new int[0];
    /**
     * Boolean rather than boolean, so a null entry can mean "this row has no switch".
     */
    private Boolean[] switchStatus = new Boolean[0];
    private Integer[] icons = new Integer[0];
    private ListView listview;
    private OnItemClickListener itemClickListener;
    private ListAdapter adapter;
    /**
     * Row count, taken from whichever text array was set last. The icon and switch arrays never
     * change it.
     */
    private int itemCount;
    /**
     * In pixels. getView casts it to int and applies it to all four sides of each newly inflated
     * row.
     */
    private float itemPadding;

    /**
     * 构造方法
     */
    public ListDialog(Context context) {
        super(context, R.style.base_dialog_style);
        this.context = context;
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        window = getWindow();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        window.setContentView(contentView);
        // getDimension returns the value already converted to pixels.
        itemPadding = context.getResources().getDimension(R.dimen.land_dialog_5_10_dp);
        listview = (ListView) contentView.findViewById(R.id.listView_dialog);
        listview.setItemsCanFocus(true);
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
    }

    /**
     * 设置尺寸
     *
     * @param width
     * @param height
     */
    public void setContentSize(int width, int height) {
        // Resizes the list view itself, in pixels, not the dialog window.
        ViewGroup.LayoutParams layoutParams = listview.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        listview.setLayoutParams(layoutParams);
    }

    /**
     * 设置重对齐方式
     *
     * @param gravity
     */
    public void setGravity(int gravity) {
        window.setGravity(gravity);
    }

    /**
     * 设置进入和消失动画
     *
     * @param resId 动画资源ID
     */
    public void setAnimation(int resId) {
        window.setWindowAnimations(resId);
    }

    /**
     * 设置所有Item开关按钮状态
     *
     * @param switchStatus
     */
    public void setButtonSwitch(Boolean[] switchStatus) {
        // Kept by reference, and row clicks flip its entries, so the caller's array reflects
        // toggles. If show() had to pad the array, a copy is flipped instead.
        this.switchStatus = switchStatus;
    }

    /**
     * 设置列表ICON
     *
     * @param icons
     */
    public void setIcons(Integer[] icons) {
        this.icons = icons;
    }

    /**
     * 设置List内容
     *
     * @param textStrData
     */
    public void setTextData(String[] textStrData) {
        // Clears the other text source, because getView and getItem use strings whenever any are
        // present.
        this.textResData = new int[0];
        this.textStrData = textStrData;
        this.itemCount = textStrData.length;
    }

    /**
     * 设置List内容
     *
     * @param resIds
     */
    public void setTextData(int[] resIds) {
        // Clears the string source, since a non-empty string array would otherwise take priority
        // over these resource ids.
        this.textStrData = new String[0];
        this.textResData = resIds;
        this.itemCount = resIds.length;
    }

    /**
     * 设置Item 点击事件
     *
     * @param itemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 返回DiloagList是否有数据
     */
    public boolean isHaveData() {
        return itemCount > 0;
    }

    /**
     * 设置Item 填充内容
     *
     * @param padding
     */
    public void setItemPadding(float padding) {
        // Only rows inflated after this call get the new padding. Recycled rows keep the padding
        // they were created with.
        this.itemPadding = padding;
    }


    public interface OnItemClickListener {
        /**
         * isChecked is the row's switch state after the click, or null when the row has no switch.
         */
        public void onClick(int position, Boolean isChecked);
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            // Returns either a String or an autoboxed int resource id, depending on which text
            // source is set.
            return textStrData.length > 0 ? textStrData[position] : textResData[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shared across calls, but getView reassigns it before every use, so it carries nothing
         * between rows.
         */
        private ViewHolder viewHolder;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Child views are looked up only for newly inflated rows. Recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_item, null);
                int padding = (int) itemPadding;
                convertView.setPadding(padding, padding, padding, padding);
                viewHolder = new ViewHolder();
                viewHolder.ico = (ImageView) convertView.findViewById(R.id.item_icon);
                viewHolder.switchs = (SwitchButton) convertView.findViewById(R.id.item_button);
                viewHolder.msg = (TextView) convertView.findViewById(R.id.item_txt);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Final so the click listener below acts on this row's switch view.
            final SwitchButton switchButton = viewHolder.switchs;
            //设置ICO
            if (icons.length > 0) {
                // A null entry hides the icon view for this row.
                if (icons[position] != null) {
                    // Not clickable, so taps fall through to the row's own listener.
                    viewHolder.ico.setClickable(false);
                    viewHolder.ico.setVisibility(View.VISIBLE);
                    viewHolder.ico.setImageResource(icons[position]);
                } else {
                    viewHolder.ico.setVisibility(View.GONE);
                }
            } else {
                viewHolder.ico.setVisibility(View.GONE);
            }
            //设置文本
            if (textStrData.length > 0) {
                viewHolder.msg.setText(textStrData[position]);
            } else {
                // setText(int) treats the value as a string resource id, not as a number to print.
                viewHolder.msg.setText(textResData[position]);
            }
            // 设置开关状态
            if (switchStatus.length > 0) {
                if (switchStatus[position] != null) {
                    // Not clickable, so the row listener alone flips the state, keeping the view
                    // and the array in step.
                    switchButton.setClickable(false);
                    switchButton.setVisibility(View.VISIBLE);
                    switchButton.setChecked(switchStatus[position]);
                } else {
                    switchButton.setVisibility(View.GONE);
                }
            } else {
                switchButton.setVisibility(View.GONE);
            }

            convertView.setFocusable(true);
            // A new listener is attached on every bind, so a recycled view always reports the
            // position it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (switchStatus.length > 0) {
                        if (switchStatus[position] != null) {
                            switchButton.toggleAnimation();
                            // The array is flipped as well as the view, so the next getView for
                            // this position shows the same state.
                            switchStatus[position] = !switchStatus[position];
                        }
                    }
                    // When a switch array exists, the listener gets that array's entry, which is
                    // null for rows without a switch. Otherwise it gets null.
                    if (itemClickListener != null && switchStatus.length > 0) {
                        itemClickListener.onClick(position, switchStatus[position]);
                    } else if (itemClickListener != null) {
                        itemClickListener.onClick(position, null);
                    }
                }
            });

            return convertView;

        }

        class ViewHolder {
            private ImageView ico;
            private TextView msg;
            private SwitchButton switchs;
        }
    }

    /**
     * Pads icon and switch arrays that are shorter than itemCount, so the adapter can index every
     * row. For example, 5 rows with switches {true, false} become {true, false, null, null, null},
     * which hides the switches on rows 2 to 4. Empty or long-enough arrays are left unchanged.
     */
    private void initSwitchIcon() {
        int switchLegth = switchStatus.length;
        if (switchLegth > 0 && switchLegth < itemCount) {
            Boolean[] temp = new Boolean[itemCount];
            int i = 0;
            for (; i < switchLegth; i++) {
                temp[i] = switchStatus[i];
            }
            for (i = switchLegth; i < itemCount; i++) {
                temp[i] = null;
            }
            switchStatus = temp;
        }
        int icoLegth = icons.length;
        if (icoLegth > 0 && icoLegth < itemCount) {
            Integer[] temp = new Integer[itemCount];
            int i = 0;
            for (; i < icoLegth; i++) {
                temp[i] = icons[i];
            }
            for (i = icoLegth; i < itemCount; i++) {
                temp[i] = null;
            }
            icons = temp;
        }
    }

    @Override
    public void show() {
        // Padding must run before the empty check and before the list first asks for rows.
        initSwitchIcon();
        // Throws rather than opening an empty list when no text data was set.
        if (itemCount <= 0) {
            throw new IllegalArgumentException("the textData array lefth is zero，dialog cann't show");
        }
        super.show();
    }
}
