package info.emm.weiyicloud.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import c.a.c.c_2;
import c.a.c.d_2;
import c.a.c.e_2;
import c.a.c.g_2;
import c.a.c.k;
import c.a.c.m;
import c.a.c.p;
import c.a.c.a0.a_2;
import c.a.c.v.j;

import com.king.zxing.ViewfinderView;
import com.king.zxing.i_2;
import com.king.zxing.n;

import e.a.l;

import app.common.lib.http.rx.RxUtils;
import app.common.lib.util.ToastUtils;

import info.emm.weiyicloud.prefs.AppUtils;
import info.emm.weiyicloudnew.R;

import java.util.EnumMap;
import java.util.Map;

public class ActivityScan extends BaseActivity implements n {
    private static final String logTag = ActivityScan.class.getSimpleName();
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private View ivTorch, photoView;
    private i_2 captureHelper;

    public boolean shouldSetContentView(int layoutId) {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1013 must match the request code passed to AppUtils.pickImage in initViews.
        if (resultCode == RESULT_OK && requestCode == 1013) {
            decodeFromIntent(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyTheme supplies the layout id. setContentView has to run before initViews because
        // initViews looks up views in that layout.
        int layoutId = applyTheme();
        if (shouldSetContentView(layoutId)) {
            setContentView(layoutId);
        }
        initViews();
        // captureHelper exists only after initViews has called initCamera, so this call must stay
        // after initViews.
        captureHelper.a();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureHelper.b();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureHelper.c();
    }

    @Override
    public void onResume() {
        super.onResume();
        captureHelper.d();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        captureHelper.a(motionEvent);
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean b(String result) {
        // The decoded text is returned to the caller under the "SCAN_RESULT" key with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("SCAN_RESULT", result);
        setResult(RESULT_OK, intent);
        return false;
    }

    public int initWindow() {
        return R.id.ivTorch;
    }

    public int applyTheme() {
        return R.layout.activity_scan;
    }

    public int getSurfaceViewId() {
        return R.id.surfaceView;
    }

    public int getViewfinderViewId() {
        return R.id.viewfinderView;
    }

    /**
     * 初始化Camera
     */
    public void initCamera() {
        // surfaceView, viewfinderView and ivTorch must already be looked up, because they are
        // passed in here. viewfinderView or ivTorch stay null when their id getter returns 0.
        captureHelper = new i_2(this, surfaceView, viewfinderView, ivTorch);
        captureHelper.a(this);
    }

    public void initViews() {
        surfaceView = findViewById(getSurfaceViewId());
        photoView = findViewById(R.id.activity_scan_photo);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.pickImage(ActivityScan.this, 1013);
            }
        });
        int viewfinderViewId = getViewfinderViewId();
        if (viewfinderViewId != 0) {
            viewfinderView = findViewById(viewfinderViewId);
        }
        int ivFlashId = initWindow();
        if (ivFlashId != 0) {
            ivTorch = findViewById(ivFlashId);
            // The torch view starts hidden.
            ivTorch.setVisibility(View.INVISIBLE);
        }
        initCamera();
    }

    /**
     * 解析本地图片
     */
    private void decodeFromIntent(Intent data) {
        showLoading();
        if (data != null) {
            Uri uri = data.getData();
            l.<String>create(emitter -> {
                // 读取图片失败时异常交给 onError
                p rawResult = decodeBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
                Throwable error;
                if (rawResult == null) {
                    error = new Throwable("解析二维码失败");
                } else {
                    Log.e(logTag, "parseResult: " + rawResult.e());
                    try {
                        emitter.onNext(rawResult.e());
                        return;
                    } catch (Exception e) {
                        error = e;
                    }
                }
                emitter.onError(error);
            }).compose(RxUtils.ioMainTransformer())
                    .subscribe(new e.a.d0.c_2<String>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                            ToastUtils.show(e.getMessage());
                        }

                        @Override
                        public void onNext(String result) {
                            b(result);
                            hideLoading();
                            finish();
                        }
                    });
        }
    }

    /**
     * Returns null for a null bitmap or when decoding throws one of the caught exceptions, and the
     * caller turns null into the failure message.
     */
    private p decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel with stride equal to the width. A 640x480 image needs 307200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        m source = new m(width, height, pixels);
        c_2 binaryBitmap = new c_2(new j(source));
        a_2 reader = new a_2();
        Map<e_2, Object> hints = new EnumMap<>(e_2.class);
        // The hints request utf-8 text and the TRY_HARDER mode.
        hints.put(e_2.CHARACTER_SET, "utf-8");
        hints.put(e_2.TRY_HARDER, true);

        try {
            return reader.a(binaryBitmap, hints);
        } catch (k | d_2 | g_2 e) {
            e.printStackTrace();
            Log.e(logTag, "setZxingResult: " + e.getMessage());
        }

        return null;
    }
}
