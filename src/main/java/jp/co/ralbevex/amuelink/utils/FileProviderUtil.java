/*
 * Prepares an image-crop intent whose output goes to a fixed cache file exposed through a
 * FileProvider, and grants URI permissions to the activities that resolve it. getCropIntent stores
 * the output URI in the static mOutputImageUri, and getOutputImageUri hands that same URI back
 * later. Callers must therefore call getCropIntent before reading the result location, and each
 * call replaces the stored URI. Every file URI is built through one provider authority.
 */
package jp.co.ralbevex.amuelink.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

public class FileProviderUtil {

    /**
     * Shared across all callers: null until the first getCropIntent call and overwritten by each
     * later one.
     */
    private static Uri mOutputImageUri;
    
    public static Intent getCropIntent(final Context context, final Uri uri) {
        
        mOutputImageUri = FileProviderUtil.createCropFile(context);

        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // Write access on the output URI is granted to every resolving package before the extras
        // are added; the extras do not change which activities resolve.
        grantPermissions(context, intent, mOutputImageUri, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // A 1:1 aspect with 200x200 output yields a square 200-pixel crop.
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", false);
        intent.putExtra("cropImageUri", mOutputImageUri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        return intent;
    }
    
    public static Uri getUriForFile(final Context context, final File file) {
        return FileProviderUtil.getUriForFile24(context, file);
    }
    
    /**
     * isWrite true grants read and write, false grants read only. The flags are added to the
     * intent and also granted explicitly to each package that resolves it with MATCH_DEFAULT_ONLY.
     * If nothing resolves, only the intent flags are set.
     */
    public static void grantPermissions(final Context context, final Intent intent, final Uri uri, final boolean isWrite) {

        final int flg;
        
        if (isWrite) {
            flg = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        } else {
            flg = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        }
        
        intent.addFlags(flg);
        
        final List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
                );
        for (ResolveInfo resolveInfo : resInfoList) {
            final String packegeName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packegeName, uri, flg);
        }
    }
    
    private static Uri getUriForFile24(final Context context, final File file) {
    	
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the paths configured for this authority.
        return FileProvider.getUriForFile(
        		context,
        		"jp.co.ralbevex.amuelink.provider",
            file
        );
    }
    
    private static Uri createCropFile(final Context context) {
        
        // The fixed name crop.jpg means each crop overwrites the previous one; the file is only
        // named here, not created.
        final File dir = context.getCacheDir();
        final File file = new File(dir, "crop.jpg");

        return FileProviderUtil.getUriForFile(
            context, 
            file
        );
    }
    
    public static Uri getOutputImageUri() {
        return FileProviderUtil.mOutputImageUri;
    }
}
