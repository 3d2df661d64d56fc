/*
 * Reads a QR code either live through the camera, driven by CaptureHelper, or from an image the
 * user picks. initViews looks up the views and then creates captureHelper, which receives the
 * lifecycle and touch events forwarded below. Both paths reach onResultCallback, which stores the
 * text in the result intent under SCAN_RESULT. For a picked image, decodeFromIntent loads and
 * decodes the bitmap with ZXing's QRCodeReader on an io thread, then shows the outcome and
 * finishes on the main thread.
 */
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

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.common.HybridBinarizer;

import com.king.zxing.ViewfinderView;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import app.common.lib.http.rx.RxUtils;
import lib.common.support.util.ToastUtil;

import info.emm.weiyicloud.prefs.AppUtils;
import info.emm.weiyicloudnew.R;

import java.util.EnumMap;
import java.util.Map;

public class ActivityScan extends BaseActivity implements OnCaptureCallback {
    private static final String logTag = ActivityScan.class.getSimpleName();
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private View ivTorch, photoView;
    private CaptureHelper captureHelper;

    /**
     * Returns true for any id, so onCreate always sets the layout.
     */
    public boolean shouldSetContentView(int layoutId) {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1013 must match the request code passed to AppUtils.openImagePicker in initViews.
        if (resultCode == RESULT_OK && requestCode == 1013) {
            decodeFromIntent(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId supplies the layout id. setContentView has to run before initViews because
        // initViews looks up views in that layout.
        int layoutId = getLayoutId();
        if (shouldSetContentView(layoutId)) {
            setContentView(layoutId);
        }
        initViews();
        captureHelper.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureHelper.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        captureHelper.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The helper sees every touch first; the return value is still the default one.
        captureHelper.onTouchEvent(motionEvent);
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onResultCallback(String result) {
        Intent intent = new Intent();
        intent.putExtra("SCAN_RESULT", result);
        setResult(RESULT_OK, intent);
        return false;
    }

    /**
     * These id getters feed initViews, which treats an id of 0 as no such view.
     */
    public int getTorchViewId() {
        return R.id.ivTorch;
    }

    public int getLayoutId() {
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
        // Needs surfaceView, viewfinderView and ivTorch already looked up, which is why initViews
        // calls this last.
        captureHelper = new CaptureHelper(this, surfaceView, viewfinderView, ivTorch);
        captureHelper.setOnCaptureCallback(this);
    }

    public void initViews() {
        surfaceView = findViewById(getSurfaceViewId());
        photoView = findViewById(R.id.activity_scan_photo);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openImagePicker(ActivityScan.this, 1013);
            }
        });
        int viewfinderViewId = getViewfinderViewId();
        // With a 0 id, viewfinderView stays null and is handed to CaptureHelper as null.
        if (viewfinderViewId != 0) {
            viewfinderView = findViewById(viewfinderViewId);
        }
        int ivFlashId = getTorchViewId();
        if (ivFlashId != 0) {
            ivTorch = findViewById(ivFlashId);
            // The torch control starts hidden.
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
            // Only the picked image's Uri is used from the result intent.
            Uri uri = data.getData();
            Observable.<String>create(emitter -> {
                // 读取图片失败时异常交给 onError
                Result rawResult = decodeBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
                Throwable error;
                // A null result covers both a null bitmap and an image with no readable QR code;
                // the error's message is what onError shows as a toast.
                if (rawResult == null) {
                    error = new Throwable("解析二维码失败");
                } else {
                    Log.e(logTag, "parseResult: " + rawResult.getText());
                    try {
                        // Only onNext or onError is ever emitted, never onComplete, so the empty
                        // onComplete is not reached.
                        emitter.onNext(rawResult.getText());
                        return;
                    } catch (Exception e) {
                        error = e;
                    }
                }
                emitter.onError(error);
            }).compose(RxUtils.ioMainTransformer())
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                            ToastUtil.show(e.getMessage());
                        }

                        @Override
                        public void onNext(String result) {
                            // The result is set before finish, so the caller receives the decoded
                            // text.
                            onResultCallback(result);
                            hideLoading();
                            finish();
                        }
                    });
        }
    }

    /**
     * Copies the bitmap's ARGB pixels into a luminance source, binarizes it with HybridBinarizer
     * and asks QRCodeReader for one code, reading text as UTF-8 and with TRY_HARDER for a slower,
     * fuller search. Returns null for a null bitmap or when ZXing finds no code, fails its
     * checksum or cannot parse its format.
     */
    private Result decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, e.g. a 1000 x 1000 image needs 1,000,000 ints, about 4 MB.
        int[] pixels = new int[width * height];
        // The stride equals the width, so rows sit back to back in the array.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, true);

        try {
            return reader.decode(binaryBitmap, hints);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            e.printStackTrace();
            Log.e(logTag, "setZxingResult: " + e.getMessage());
        }

        return null;
    }
}
