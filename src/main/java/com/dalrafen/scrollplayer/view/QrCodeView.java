/*
 * An ImageView that shows a default QR image until QrRequestUtil delivers a bitmap through
 * onBitmapRefresh. refresh starts a request. recycle stops the helper and drops it, so any refresh
 * call after recycle does nothing.
 */
package com.dalrafen.scrollplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.util.QrRequestUtil;

public class QrCodeView extends ImageView implements QrRequestUtil.OnResultListener {
    private QrRequestUtil qrRequestUtil;

    public QrCodeView(Context context) {
        this(context, null);
    }

    public QrCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.default_qr);
        qrRequestUtil = new QrRequestUtil();
        qrRequestUtil.setResultListener(this);
    }

    @Override
    public void onBitmapRefresh(Bitmap qrBitmap) {
        setImageBitmap(qrBitmap);
    }

    public void refresh() {
        if (qrRequestUtil != null) {
            qrRequestUtil.start();
        }
    }

    public void recycle() {
        if (qrRequestUtil != null) {
            qrRequestUtil.stop();
            qrRequestUtil = null;
        }
    }

}
