/*
 * Lets the user crop an image and returns the result to the caller. start launches it for a result
 * with the image Uri in an extra. onCreate reads that Uri from the intent or from saved state,
 * inflates the layout, binds the header buttons and loads a scaled copy of the image into the clip
 * layout's zoom view. The right header button clips the visible area, saves it to a new file and
 * finishes with RESULT_OK and the file path under RESULT_CLIPPED_BITMAP. The back button finishes
 * without setting a result.
 */
package info.emm.weiyicloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.common.lib.image.BitmapUtils;

import info.emm.commonlib.widget.ZoomButton;
import info.emm.commonlib.widget.ZoomImageButton;
import info.emm.commonlib.widget.clip.ClipFileUtils;
import info.emm.commonlib.widget.clip.ClipImageLayout;
import info.emm.weiyicloud.ids.ColorIds;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.ids.LayoutRes;
import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.ui.BaseActivity;

import java.io.File;
import java.io.InputStream;

public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ClipImageActivity.class.getSimpleName();
    private static final String EXTRA_IMAGE_URI = "extra.image.uri";
    ZoomImageButton backButton;
    TextView titleView;
    ZoomButton rightButton;
    RelativeLayout headerLayout;
    ClipImageLayout clipImageLayout;
    private Uri imageUri;
    private String clippedPath;

    public static void start(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_URI, imageUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The clipped bitmap is taken first, then written to a freshly named image file. When the file
     * cannot be created, a toast is shown and the thrown exception lands in the catch, which logs
     * it and shows a second toast. On any failure the activity stays open and no result is set.
     */
    private void cropAndSave() {
        Bitmap bitmap = clipImageLayout.clip();
        String filename = ClipFileUtils.generateFileName(ClipFileUtils.FileType.FILE_TYPE_IMAGE);
        File file = null;
        try {
            file = ClipFileUtils.createFile(filename);
            if(file == null) {
                Toast.makeText(ClipImageActivity.this, getString(StringIds.file_creation_failed), Toast.LENGTH_SHORT).show();
                throw new Exception("file cannot be created.");
            }
            BitmapUtils.save(bitmap, file.getAbsolutePath(), 1080.0F, 1920.0F);
            clippedPath = file.getPath();
            Intent intent = new Intent();
            intent.putExtra("RESULT_CLIPPED_BITMAP", clippedPath);
            setResult(RESULT_OK, intent);
            Log.e(TAG, "crop: " + clippedPath);
            finish();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            Toast.makeText(ClipImageActivity.this, "未检测到sdcard，请先插入sdcard", Toast.LENGTH_SHORT).show();
        }
    }

    private void bindViews() {
        backButton = findViewById(ViewIds.commom_head_left_image);
        titleView = findViewById(ViewIds.commom_head_title);
        rightButton = findViewById(ViewIds.commom_head_right_button);
        headerLayout = findViewById(ViewIds.commom_head_item);
        clipImageLayout = findViewById(ViewIds.clip_image_layout);


        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    private void loadImage() {
        titleView.setText(getString(StringIds.crop));
        titleView.setTextColor(getResources().getColor(ColorIds.text_color_white));
        rightButton.setText(getString(StringIds.use));
        rightButton.setVisibility(View.VISIBLE);
        headerLayout.setBackgroundColor(getResources().getColor(ColorIds.alpha_65_black));
        Bitmap bitmap = null;
        // try-with-resources closes the stream whether or not decoding works. Any failure is only
        // printed, which leaves the zoom view without an image.
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in);
            Bitmap scaledBitmap = BitmapUtils.scale(bitmap, 720.0F, 1280.0F);
            clipImageLayout.getZoomImageView().setImageBitmap(scaledBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(bitmap != null && bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.commom_head_left_image) {
            finish();
        } else if (id == ViewIds.commom_head_right_button) {
            cropAndSave();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Extras come first, and saved state is used only when the intent has none. The activity
        // must therefore be started through start or restored with the Uri kept by
        // onSaveInstanceState.
        if(bundle == null) {
            bundle = savedInstanceState;
        }
        imageUri = bundle.getParcelable(EXTRA_IMAGE_URI);
        // checkNotNull throws with this message when the bundle holds no Uri under
        // EXTRA_IMAGE_URI.
        androidx.core.util.Preconditions.checkNotNull(imageUri, "EXTRA_IMAGE_URI argument must be passed");
        // The layout must be set before bindViews looks up its views, and loadImage needs those
        // views bound.
        setContentView(LayoutRes.activity_clip_image);
        bindViews();
        loadImage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeping the Uri here gives onCreate a fallback when the activity is recreated.
        outState.putParcelable(EXTRA_IMAGE_URI, imageUri);
    }
}
