/*
 * Horizontally scrolling page of up to nine picture tiles filled from a Toppic list. The layout is
 * inflated once in the constructor. setContent takes the list from getjson, which uses the
 * database rows or falls back to a bundled JSON asset, and fills tiles in order with a title and
 * picture. Clicking a tile broadcasts a VideoStream request for its VideoData and also reports the
 * item through HttpUtil.postmedia. dismiss clears the tile bitmaps and references so a later
 * setContent can refill them.
 */
package com.dalrafen.tvuidesign;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrafen.Data.Toppic;
import com.dalrafen.Data.VideoData;
import com.dalrafen.https.HttpUtil;
import com.dalrafen.scrollplayer.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.UITaskData;
import com.dalrafen.tvuidesign.widget.MoveHorizontalScrollView;
import com.dalrafen.tvuidesign.widget.ReflectImageView;
import com.dalrafen.tvuidesign.widget.SysnLoading;
import com.dalrafen.utils.AppConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 推荐界面
 *
 */
public class RecommendationView extends MoveHorizontalScrollView implements BaseContent {
    Context paramContext;
    /**
     * One slot per tile, demo_image2 through demo_image10 in the layout.
     */
    ReflectImageView[] items = new ReflectImageView[9];

    public RecommendationView(Context context) {
        super(context, null);
        this.paramContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.demo_page2, this);
        // The layout stays attached for the page's whole life; setContent only refills the tiles
        // already in it.
        this.setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void setContent() {
        // Only the first nine entries are used: a list of 12 fills nine tiles, and a list of 5
        // fills five.
        List<Toppic> videoList = getjson();
        int size;
        if (videoList.size() > 9)
            size = 9;
        else
            size = videoList.size();
        for (int i = 0; i < size; i++) {
            // Tile ids are resolved by name at run time: i = 0 looks up demo_image2 and i = 8
            // looks up demo_image10.
            int id = this.getResources()
                    .getIdentifier("demo_image" + (i + 2), "id",
                            paramContext.getPackageName());
            // Final so the click handler can read its url.
            final Toppic ojb = videoList.get(i);

            items[i] = (ReflectImageView) this.findViewById(id);
            items[i].setText(ojb.getTitle(), true);

            SysnLoading con = new SysnLoading();
            // A new SysnLoading is made for each tile and handed the tile together with the
            // picture url.
            con.setImageUrl(paramContext, items[i], ojb.getPic());
            // 最后一项隐藏,其余可点击播放
            if (i != size - 1) {
                // The VideoData stored as the tag is read back in onClick. With nine entries,
                // tiles 0 to 7 get a tag and listener, while tile 8 is hidden.
                items[i].setTag(ojb.getVideoBean());
                items[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoData bean = (VideoData) v.getTag();
                        MessageBroadcastReceiver.sendBroadcast(
                                UITaskData.UICommands.VideoStream,
                                bean.getUrl(), bean.getName(), true);
                        // Sent after the play broadcast, with this Toppic's own url.
                        HttpUtil.postmedia(2, ojb.getUrl());
                    }
                });
            } else
                items[i].setVisibility(View.GONE);

        }
    }

    /**
     * Database rows are used only when there are at least nine. A null result or 8 rows falls back
     * to parsing the media_test.json asset with Gson into the same Toppic list type.
     */
    public List<Toppic> getjson() {
        List<Toppic> tops = AppConfig.getInstance().getDb().findAll(Toppic.class);
        if (tops == null || tops.size() < 9) {
            AssetManager assetManager = paramContext.getAssets();
            String json = null;
            try {
                // If the asset cannot be opened the stack trace is printed and json stays null.
                json = readStream(assetManager.open("media_test.json"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            Gson gson = new Gson();
            List<Toppic> videoList = gson.fromJson(json,
                    new TypeToken<List<Toppic>>() {
                    }.getType());
            tops = videoList;
        }
        return tops;
    }

    /**
     * Reads the stream as UTF-8 through a 1000-char buffer, joining lines with no separator, then
     * closes it.
     */
    private String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"), 1000);
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }

    /**
     * Releases tile bitmaps and references; the inflated layout stays, so setContent can find and
     * fill the tiles again.
     */
    @Override
    public void dismiss() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                items[i].setImageBitmap(null);
                items[i] = null;
            }
        }
    }

}
