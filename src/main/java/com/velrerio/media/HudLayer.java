/*
 * Draws the heads-up overlay above the gallery grid: a top and a bottom selection bar, a
 * fullscreen menu bar and a path bar, each shown or hidden from the selection mode and the grid
 * layer's state, where state 2 is treated as fullscreen. The constructor builds the menus once,
 * while the option lists of the share and more menus are rebuilt from the current selection each
 * time they are picked. Most actions forward to the GridLayer, so setGridLayer must run before the
 * menus, sizing or selection methods are used. The overlay's opacity eases toward a target in
 * update, is applied to the whole view in renderBlended, and with auto-hide on drops to zero after
 * five seconds at full opacity.
 */
package com.velrerio.media;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.velrerio.media.MenuBar.Menu;
import com.velrerio.media.PopupMenu.Option;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.utils.AppConfig;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

public final class HudLayer extends Layer {

    /**
     * Cast to Gallery when building the dialog and when posting to its handler, so it must be a
     * Gallery instance.
     */
    private Context mContext;
    /**
     * Share, delete and more menus, in that order; buildShareOptions writes into index 0 and
     * buildMoreOptions into the last index.
     */
    private MenuBar.Menu[] mNormalBottomMenu = null;
    /**
     * Same share and more Menu objects as the normal array but without delete, so options written
     * by index land on the same menus in both arrays.
     */
    private MenuBar.Menu[] mSingleViewIntentBottomMenu = null;
    /**
     * Text field of the new-directory dialog; replaced with a new, empty one every time
     * initNewDirDialog runs.
     */
    private EditText et;
    private AlertDialog.Builder newDirDialog;
    // menu
    private final MenuBar mSelectionMenuBottom;
    /**
     * Only used through isLoaded and reset; generate does not add it to any render list.
     */
    private final LoadingLayer mLoadingLayer = new LoadingLayer();
    /**
     * Holds select all, a title slot at index 1 that updateNumItemsSelected replaces, and
     * deselect.
     */
    private final MenuBar mSelectionMenuTop;
    private final MenuBar mFullscreenMenu;
    /**
     * Stored by generate and used by setAlpha to request a redraw; null until the first generate.
     */
    private RenderView mView = null;
    private boolean mAutoHide;
    private int mMode = MODE_NORMAL;
    /**
     * Seconds spent at full opacity while auto-hide runs; setAlpha(1.0f) resets it to zero.
     */
    private float mTimeElapsedSinceFullOpacity;
    /**
     * Target opacity; mAnimAlpha is the value actually drawn and eases toward it in update.
     */
    private float mAlpha = 1.0f;
    private float mAnimAlpha;
    private String mCachedPosition;// 当前第几张图/总共多少张
    private String mCachedCaption;// 当前图片名字
    /**
     * Holds the very String object of either mCachedPosition or mCachedCaption, because
     * swapFullscreenLabel compares by reference.
     */
    private String mCachedCurrentLabel;// 当前显示的是位置还是图片名字
    // Gallery layers.
    private PathBarLayer mPathBar;// 路径栏
    /**
     * Null until setGridLayer; menu actions, sizing and selection handling all dereference it.
     */
    private GridLayer mGridLayer;

    public interface OnDirChangeListener {
        public void onDirChange();
    }

    public static final int MODE_NORMAL = 0;// 浏览模式
    /**
     * MODE_SELECT shows the selection bars, hides the path bar and pauses auto-hide.
     */
    public static final int MODE_SELECT = 1;// 删除模式

    /**
     * mContext has to be set before initNewDirDialog, which reads it for the EditText, the builder
     * and every string.
     */
    HudLayer(Context context) {
        if (mPathBar == null) {
            mPathBar = new PathBarLayer();
        }

        setContext(context);
        initNewDirDialog();

        // Build the menus in the HUD.

        Resources resources = context.getResources();
        // Confirm runs deleteSelection; cancel runs an empty Runnable and triggers no action of
        // its own.
        Option[] deleteOptions = new Option[]{
                new Option(context.getResources().getString(R.string.confirm_delete), resources
                        .getDrawable(R.drawable.icon_delete), new Runnable() {
                    public void run() {
                        deleteSelection();
                    }
                }), new Option(context.getResources().getString(R.string.cancel), resources
                .getDrawable(R.drawable.icon_cancel), new Runnable() {
            public void run() {
            }
        })};
        // selection mode
        mSelectionMenuBottom = new MenuBar(context);
        // 添加、删除、更多
        final Menu shareMenu = new Menu.Builder(context.getResources().getString(R.string.remove))
                .icon(R.drawable.icon_share).onSelect(new Runnable() {
                    // Options are not fixed here; each selection rebuilds them from the
                    // directories currently on disk.
                    public void run() {
                        buildShareOptions();
                    }
                }).build();
        // The only bottom menu with a fixed option list.
        final Menu deleteMenu = new Menu.Builder(context.getResources().getString(R.string.delete))
                .icon(R.drawable.icon_delete).options(deleteOptions).build();
        final Menu moreMenu = new Menu.Builder(context.getResources().getString(R.string.more))
                .icon(R.drawable.icon_more).onSelect(new Runnable() {
                    public void run() {
                        buildMoreOptions();
                    }
                }).build();
        // 默认
        mNormalBottomMenu = new Menu[]{shareMenu, deleteMenu, moreMenu};
        // Used when the grid reports noDeleteMode or a selected bucket belongs to a web album, see
        // computeBottomMenu.
        mSingleViewIntentBottomMenu = new Menu[]{shareMenu, moreMenu};
        mSelectionMenuBottom.setMenus(mNormalBottomMenu);
        // top
        mSelectionMenuTop = new MenuBar(context);
        // The empty-titled middle menu is a placeholder that later shows the selection count.
        mSelectionMenuTop.setMenus(new Menu[]{
                new Menu.Builder(context.getResources().getString(R.string.select_all)).onSelect(
                        new Runnable() {
                            public void run() {
                                mGridLayer.selectAll();
                            }
                        }).build(), new Menu.Builder("").build(),
                new Menu.Builder(context.getResources().getString(R.string.deselect_all))
                        .onSelect(new Runnable() {
                            public void run() {
                                mGridLayer.deselectOrCancelSelectMode();
                            }
                        }).build()});
        // fullscreen mode
        mFullscreenMenu = new MenuBar(context);
        // The first tap on a faded HUD only restores full opacity; a tap while fully opaque enters
        // selection mode.
        mFullscreenMenu.setMenus(new Menu[]{new Menu.Builder(context.getResources().getString(
                R.string.menu)).icon(R.drawable.icon_more).onSingleTapUp(new Runnable() {
            public void run() {
                if (getAlpha() == 1.0f)
                    mGridLayer.enterSelectionMode();
                else
                    setAlpha(1.0f);
            }
        }).build()});
    }

    /**
     * Builds a fresh EditText and builder on each call, so the name field starts empty each time
     * mDialogHandler shows it. On OK, a non-empty name is passed to Util.creatNewDir: false shows
     * the "exists" toast, true moves the selection into that directory; an empty name shows the
     * "can't be empty" toast.
     */
    private void initNewDirDialog() {
        et = new EditText((Gallery) mContext);
        et.setHint(mContext.getResources().getString(R.string.inputdirname));
        newDirDialog = new AlertDialog.Builder((Gallery) mContext);
        newDirDialog.setTitle(mContext.getResources().getString(R.string.newdir));
        newDirDialog.setView(et);
        newDirDialog.setPositiveButton(
                mContext.getResources().getString(R.string.details_ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (et.getText().toString() != null
                                && !et.getText().toString().equals("")) {
                            if (!Util.creatNewDir(et.getText().toString())) {
                                Toast.makeText(
                                        mContext,
                                        mContext.getResources().getString(
                                                R.string.direxists), Toast.LENGTH_SHORT).show();
                            } else {
                                // Passes the typed name, the same form of string that the
                                // per-directory options pass.
                                removeSelection(et.getText().toString());
                            }
                        } else {
                            ((Gallery) mContext).getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(
                                            mContext,
                                            mContext.getResources().getString(
                                                    R.string.cantbeempty), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });

                        }
                    }
                }).setNeutralButton(
                mContext.getResources().getString(R.string.cancel), null);
        newDirDialog.create();
    }

    /**
     * Only reassigns when a different Context is given; the dialog and menus keep using whatever
     * they captured at build time.
     */
    public void setContext(Context context) {
        if (mContext != context) {
            mContext = context;
        }
    }

    /**
     * Produces the share menu options: first a "new directory" entry, then one entry per directory
     * returned for AppConfig's Media_DIR, in that order. For two directories "a" and "b" the
     * result is [new dir, a, b], and picking "a" calls removeSelection("a").
     */
    private void buildShareOptions() {
        Option[] creatNewDirOptions = {new Option(mContext.getResources().getString(
                R.string.newdir), mContext.getResources().getDrawable(R.drawable.icon_share),
                new Runnable() {
                    public void run() {
                        ((Gallery) mContext).getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mDialogHandler.sendEmptyMessage(0);

                            }
                        });
                    }
                })};
        // One option per existing media directory.
        final ArrayList<String> dirList = Util.getDirList(AppConfig.getInstance().Media_DIR);
        Option[] RemoveOptions = new Option[dirList.size()];
        for (int i = 0; i < dirList.size(); i++) {
            // A final local is captured per option so each Runnable moves the selection to its own
            // directory rather than the last one.
            final String dir = dirList.get(i);
            RemoveOptions[i] = new Option(dirList.get(i), mContext.getResources().getDrawable(
                    R.drawable.icon_share), new Runnable() {
                public void run() {
                    removeSelection(dir);
                }
            });
        }

        Option[] allTmp = creatNewDirOptions;
        allTmp = concat(allTmp, RemoveOptions);

        // Index 0 is shareMenu in both bottom menu arrays.
        mSelectionMenuBottom.getMenus()[0].options = allTmp;
    }

    /**
     * Bound to the looper of the thread that constructs the HUD; message 0 rebuilds and shows the
     * new-directory dialog, any other code is ignored.
     */
    private Handler mDialogHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initNewDirDialog();
                    newDirDialog.show();
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Sorts the selection before setting the more menu options. More than one bucket, or one
     * bucket with no items (a whole album), counts as mixed; one bucket with exactly one item
     * counts as a single item, with mediaType taken from it. Play is always offered; rotate and
     * zoom are added only for a single item of media type 0. For example, one bucket holding one
     * type-0 item gives five options: play, rotate left, rotate right, zoom in, zoom out.
     */
    private void buildMoreOptions() {
        ArrayList<MediaBucket> buckets = mGridLayer.getSelectedBuckets();
        int numBuckets = buckets.size();
        boolean mixMediaTypesOrAlbums = false;
        boolean isSingleItem = false;
        int mediaType = 0;
        if (numBuckets > 1) {
            mixMediaTypesOrAlbums = true;
        }
        if (numBuckets == 1) {
            MediaBucket item = buckets.get(0);
            MediaSet mediaSet = item.mediaSet;
            if (mediaSet == null) {
                // Returns without touching the menu, so the options from the previous call stay in
                // place.
                return;
            }
            if (item.mediaItems == null || item.mediaItems.size() == 0) {
                mixMediaTypesOrAlbums = true;
            } else {
                ArrayList<MediaItem> mediaItems = item.mediaItems;
                // From here numBuckets holds the item count of the single bucket, not a bucket
                // count.
                numBuckets = mediaItems.size();
                mediaType = mediaItems.get(0).getMediaType();
                if (numBuckets != 1) {
                    // We need media items to determine the items within this
                    // mediaSet could be mixed.
                    for (int i = 1; i < numBuckets; ++i) {
                        if (mediaItems.get(0).getMediaType() != mediaType) {
                            mixMediaTypesOrAlbums = true;
                            break;
                        }
                    }
                } else {
                    isSingleItem = true;
                }
            }
        }

        Option[] zoom = new Option[]{
                new Option(mContext.getResources().getString(R.string.zoom_in), mContext
                        .getResources().getDrawable(R.drawable.btn_hud_zoom_in_normal),
                        new Runnable() {
                            public void run() {
                                mGridLayer.zoomInToSelectedItem();
                                mGridLayer.markDirty(1);
                            }
                        }), new Option(mContext.getResources().getString(R.string.zoom_out),
                mContext.getResources().getDrawable(R.drawable.btn_hud_zoom_out_normal),
                new Runnable() {
                    public void run() {
                        mGridLayer.zoomOutFromSelectedItem();
                        mGridLayer.markDirty(1);
                    }
                })};

        Option[] rotate = new Option[]{new Option(mContext.getResources().getString(
                R.string.rotate_left), mContext.getResources().getDrawable(
                R.drawable.ic_menu_rotate_left), new Runnable() {
            public void run() {
                mGridLayer.rotateSelectedItems(-90.0f);
            }
        }), new Option(mContext.getResources().getString(R.string.rotate_right), mContext
                .getResources().getDrawable(R.drawable.ic_menu_rotate_right), new Runnable() {
            public void run() {
                mGridLayer.rotateSelectedItems(90.0f);
            }
        })};

        Option[] play = new Option[]{new Option(mContext.getResources().getString(
                R.string.gotoplay), mContext.getResources().getDrawable(R.drawable.icon_play),
                new Runnable() {
                    public void run() {
                        showDirMode();
                    }
                })};

        Option[] options = play;
        // A single image also gets rotate and zoom options.
        if (!mixMediaTypesOrAlbums && isSingleItem && (mediaType == 0)) {
            options = concat(concat(options, rotate), zoom);
        }

        int numMenus = mSelectionMenuBottom.getMenus().length;
        // The last bottom menu is moreMenu in both the normal and the single-view array.
        mSelectionMenuBottom.getMenus()[numMenus - 1].options = options;
    }

    /**
     * Returns a new array holding a's elements followed by b's, leaving both inputs unchanged;
     * lengths 1 and 2 give length 3.
     */
    private static final Option[] concat(Option[] a, Option[] b) {
        Option[] c = new Option[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * Builds a text-styled title such as "1 " plus the singular string, or "3 " plus the plural
     * string, and replaces the placeholder at index 1 of the top bar.
     */
    public void updateNumItemsSelected(int numSelectedItems) {
        String itemString = " "
                + (numSelectedItems == 1 ? mContext.getString(R.string.item) : mContext
                        .getString(R.string.items));
        Menu menu = new Menu.Builder("" + numSelectedItems + itemString)
                .config(MenuBar.MENU_TITLE_STYLE_TEXT).build();
        mSelectionMenuTop.updateMenu(menu, 1);
    }

    private void deleteSelection() {
        mGridLayer.deleteSelection();
    }

    private void removeSelection(String newDir) {
        mGridLayer.removeSelection(newDir);
    }

    private void showDirMode() {
        mGridLayer.dirShowMode();
    }

    void setGridLayer(GridLayer gridLayer) {
        mGridLayer = gridLayer;
        // Applies visibility and path bar width for the new grid right away.
        updateViews();
    }

    int getMode() {
        return mMode;
    }

    void setMode(int mode) {
        // Repeating the current mode does nothing, so visibility is only recomputed on a real
        // change.
        if (mMode != mode) {
            mMode = mode;
            updateViews();
        }
    }

    /**
     * Closes any open bottom submenu, then lays out every bar at 45 dp high: the top bar at y 0,
     * the bottom and fullscreen bars flush with the bottom edge. With density 1.5 and height 800
     * the bars are 67.5 high and the bottom ones start at y 732.5.
     */
    @Override
    protected void onSizeChanged() {
        float width = mWidth;
        float height = mHeight;
        closeSelectionMenu();
        mSelectionMenuTop.setPosition(0, 0);
        mSelectionMenuTop.setSize(width, Gallery.PIXEL_DENSITY * 45f);
        mSelectionMenuBottom.setPosition(0, height - Gallery.PIXEL_DENSITY * 45f);
        mSelectionMenuBottom.setSize(width, Gallery.PIXEL_DENSITY * 45f);
        // Fullscreen mode.
        mFullscreenMenu.setPosition(0, height - Gallery.PIXEL_DENSITY * 45f);
        mFullscreenMenu.setSize(width, Gallery.PIXEL_DENSITY * 45f);
        mPathBar.setPosition(0, -4f * Gallery.PIXEL_DENSITY);
        computeSizeForPathbar();
    }

    /**
     * Leaves 32 dp beside the path bar when the grid is in state 2 and 120 dp otherwise, with the
     * height rounded up to 39 dp. For width 480 at density 1.5 the bar is 432 wide in state 2 and
     * 300 wide otherwise, and 59 high from ceil(58.5).
     */
    private void computeSizeForPathbar() {
        final float fullscreenAllowance = (mGridLayer.getState() == 2) ? 32f
                : 120f;
        final float pathBarWidth = mWidth - (fullscreenAllowance * Gallery.PIXEL_DENSITY);
        mPathBar.setSize(
                pathBarWidth,
                FloatMath.ceil(39 * Gallery.PIXEL_DENSITY)
        );

        mPathBar.recomputeComponents();
    }

    public void onGridStateChanged() {
        updateViews();
    }

    /**
     * Outside selection, only the path bar shows, plus the fullscreen bar when fullscreen. In
     * selection, the bottom bar shows, the top bar shows unless fullscreen, and the path bar is
     * hidden. Does nothing until a grid layer is set.
     */
    private void updateViews() {
        if (mGridLayer != null) {
            final int state = mGridLayer.getState();
            final boolean selection = mMode == MODE_SELECT;
            final boolean fullscreen = (state == 2);
            mSelectionMenuTop.setHidden(!selection || fullscreen);
            mSelectionMenuBottom.setHidden(!selection);
            mFullscreenMenu.setHidden(!(fullscreen && !selection));
            mPathBar.setHidden(selection);
            computeSizeForPathbar();
        }
    }

    public PathBarLayer getPathBar() {
        return mPathBar;
    }

    public GridLayer getGridLayer() {
        return mGridLayer;
    }

    @Override
    public boolean update(RenderView view, float time) {
        // Fades in four times faster than it fades out.
        float animateRate = 1.0f;
        if (mAlpha == 1.0f) {
            animateRate = 4.0f;
        }
        mAnimAlpha = FloatUtils.animate(mAnimAlpha, mAlpha, time * animateRate);
        // Whether the fade timer was already running before this frame.
        boolean timerRunning = mTimeElapsedSinceFullOpacity != 0;
        // The countdown only advances while auto-hide is on, the target is fully opaque and the
        // selection bars are not in use.
        if (mAutoHide && mAlpha == 1.0f && mMode != MODE_SELECT) {
            mTimeElapsedSinceFullOpacity += time;
            if (mTimeElapsedSinceFullOpacity > 5.0f) {
                setAlpha(0.0f);
            }
        }
        // Because && binds tighter than ||, this is true while the drawn alpha differs from the
        // target, or while an already-running timer is still under five seconds.
        return (mAnimAlpha != mAlpha)
                || (mTimeElapsedSinceFullOpacity < 5.0f)
                && timerRunning;
    }

    @Override
    public void renderOpaque(RenderView view, GL11 gl) {
    }

    /**
     * View.setAlpha needs API 11, hence the lint suppression; the HUD's opacity is applied to the
     * whole RenderView instead of being drawn here.
     */
    @SuppressLint("NewApi")
    @Override
    public void renderBlended(RenderView view, GL11 gl) {
        // Set the GL view alpha.
        view.setAlpha(mAnimAlpha);
    }

    /**
     * Requests a redraw only when the target changes and generate has already stored the view; a
     * target of 1 restarts the auto-hide countdown.
     */
    public void setAlpha(float t) {
        float oldAlpha = mAlpha;
        mAlpha = t;
        if ((oldAlpha != t) && (mView != null)) {
            mView.requestRender();
        }
        if (t == 1.0f) {
            mTimeElapsedSinceFullOpacity = 0.0f;
        }
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setTimeBarTime(long autoAdavaceTime) {
    }

    /**
     * Registers the HUD in all four lists before its child bars, then keeps the view so setAlpha
     * can request redraws.
     */
    @Override
    public void generate(RenderView view, RenderView.Lists lists) {
        lists.opaqueList.add(this);
        lists.blendedList.add(this);
        lists.hitTestList.add(this);
        lists.updateList.add(this);
        mSelectionMenuTop.generate(view, lists);
        mSelectionMenuBottom.generate(view, lists);
        mFullscreenMenu.generate(view, lists);
        mPathBar.generate(view, lists);
        // Hook it up for callbacks.
        mView = view;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        return false;
    }

    /**
     * Closes the bottom bar's submenu, then returns to normal mode, which hides the selection bars
     * through updateViews.
     */
    public void cancelSelection() {
        mSelectionMenuBottom.close();
        closeSelectionMenu();
        setMode(MODE_NORMAL);
    }

    public void closeSelectionMenu() {
        mSelectionMenuBottom.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == MODE_SELECT) {
        }
        return false;
    }

    public boolean isLoaded() {
        return mLoadingLayer.isLoaded();
    }

    void reset() {
        mLoadingLayer.reset();
    }

    /**
     * Builds a "position/total" label, e.g. 3 of 10 gives "3/10", caches it along with the caption
     * and shows the position first. A null item leaves the cached labels and the path bar
     * unchanged.
     */
    public void fullscreenSelectionChanged(MediaItem item, int positionInSet, int numItemsInSet) {
        if (item != null) {
            String label = positionInSet + "/" + numItemsInSet;
            mCachedCaption = item.mCaption;
            mCachedPosition = label;
            mCachedCurrentLabel = label;
            mPathBar.changeLabel(label);
        }
    }

    /**
     * Automatically fade out the HUD after a specific amount of time has passed since the user last interacted with the HUD.
     */
    public void autoHide(boolean autoHide) {
        // Only read in update; turning it off stops the countdown but leaves the elapsed time
        // where it was.
        mAutoHide = autoHide;
    }

    /**
     * Swap between the caption and position of the current item in the fullscreen view.
     */
    public void swapFullscreenLabel() {
        // Toggles by reference: when the caption is showing, or there is no caption, the position
        // is shown, otherwise the caption. Starting from "3/10", one call shows the caption and
        // the next shows "3/10" again.
        mCachedCurrentLabel = mCachedCurrentLabel == mCachedCaption
                || mCachedCaption == null ? mCachedPosition : mCachedCaption;
        mPathBar.changeLabel(mCachedCurrentLabel);
    }

    public void clear() {
    }

    /**
     * Forces full opacity and switches mode before choosing the bottom menu: the reduced
     * share-and-more set when the grid reports noDeleteMode, the full set otherwise.
     */
    public void enterSelectionMode() {
        setAlpha(1.0f);
        setMode(HudLayer.MODE_SELECT);
        if (mGridLayer.noDeleteMode()) {
            mSelectionMenuBottom.setMenus(mSingleViewIntentBottomMenu);
        } else {
            mSelectionMenuBottom.setMenus(mNormalBottomMenu);
        }
    }

    /**
     * Renders the correct menu depending on whether it is launched from a view intent or not.
     */
    public void computeBottomMenu() {
        // Only ever narrows the menu: if the reduced set is already active it returns, otherwise
        // the first selected bucket whose mediaSet has a web album id other than -1 switches to
        // it. Nothing here restores the full set.
        ArrayList<MediaBucket> selectedBuckets = mGridLayer.getSelectedBuckets();
        MenuBar.Menu[] menu = mSelectionMenuBottom.getMenus();
        if (menu == mSingleViewIntentBottomMenu) {
            return;
        }
        int numSelectedBuckets = selectedBuckets.size();
        for (int i = 0; i < numSelectedBuckets; ++i) {
            MediaBucket bucket = selectedBuckets.get(i);
            if (bucket.mediaSet.mPicasaAlbumId != -1L) {
                mSelectionMenuBottom.setMenus(mSingleViewIntentBottomMenu);
                return;
            }
        }
    }

    public Layer getMenuBar() {
        // Returns the fullscreen bar, not either selection bar.
        return mFullscreenMenu;
    }

    public void setTopMenuOnTouch(Boolean isInMenuRegion, int position) {
        // Forwards touch tracking to the top selection bar; the methods below forward to the
        // bottom one.
        mSelectionMenuTop.menuOnTouch(isInMenuRegion, position);
    }

    public void setSelectedItem(int position) {
        mSelectionMenuBottom.setSelectedItem(position);
    }

    public void selectionOnClick(int position) {
        mSelectionMenuBottom.selectionOnClick(position);
    }

    public void menuOnTouch(Boolean isInMenuRegion, int positionInMenu) {
        mSelectionMenuBottom.menuOnTouch(isInMenuRegion, positionInMenu);
    }

    public int getSubMenuSize(int position) {
        return mSelectionMenuBottom.getSubMenuSize(position);
    }
}
