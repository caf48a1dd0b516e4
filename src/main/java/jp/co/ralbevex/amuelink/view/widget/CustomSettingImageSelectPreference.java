/*
 * A preference row with an image and a select button. Tapping the button asks the listener given
 * through setListener to pick an image, and the setImage overloads show the result. Views are
 * looked up only in onBindViewHolder, so setImage and getSelectImageButton depend on an earlier
 * bind, while setInitImage takes effect only at the next bind.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import jp.co.ralbevex.amuelink.R;

/**
 * CustomSettingImageSelectPreference
 *
 */
public class CustomSettingImageSelectPreference extends Preference implements View.OnClickListener {
    private ImageView mImageView;
    private Button mSelectImageBtn;
    private Bitmap mInitImage;

    private OnImageSelectListener mListener;

    /**
     * CustomSettingImageSelectPreference
     *
     * @param context
     * @param attrs
     */
    public CustomSettingImageSelectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        final View view = holder.itemView;
        mImageView = (ImageView) view.findViewById(R.id.iv_icon);
        if (mInitImage != null) {
            mImageView.setImageBitmap(mInitImage);
        }

        mSelectImageBtn = (Button) view.findViewById(R.id.btn_select);
        mSelectImageBtn.setOnClickListener(this);
        // The button, not a separate title view, shows the preference title.
        mSelectImageBtn.setText(this.getTitle());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_select) {
            // A tap before setListener is ignored rather than failing.
            if (mListener != null) {
                mListener.selectImage();
            }
        }
    }

    /**
     * setImage
     *
     * @param icon
     */
    public void setImage(Bitmap icon) {
        // A null bitmap leaves the shown image unchanged. Like the other overloads, this writes to
        // the view found at the last bind, so it must come after a bind.
        if (icon == null) {
            return;
        }
        mImageView.setImageBitmap(icon);
    }

    /**
     * setImage
     *
     * @param res
     */
    public void setImage(int res) {
        // Unlike the bitmap and Uri forms, this one has no guard and passes the resource id
        // straight on.
        mImageView.setImageResource(res);
    }

    /**
     * setImage
     *
     * @param uri
     */
    public void setImage(Uri uri) {
        if (uri == null) {
            return;
        }
        mImageView.setImageURI(uri);
    }

    /**
     * getSelectImageButton
     *
     * @return mSelectImageBtn
     */
    public View getSelectImageButton() {
        // Null until the row has been bound once.
        return mSelectImageBtn;
    }

    /**
     * setInitImage
     *
     * @param initImage
     */
    public void setInitImage(Bitmap initImage) {
        // Only stored: the image appears at the next bind, not on the current view.
        mInitImage = initImage;
    }

    /**
     * setListener
     *
     * @param listener
     */
    public void setListener(OnImageSelectListener listener) {
        mListener = listener;
    }

    /**
     * OnImageSelectListener
     *
     */
    public interface OnImageSelectListener {
        /**
         * selectImage
         */
        void selectImage();
    }
}
