package exito.photo.frame.forest.activity;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that need runtime permissions: it asks for them and reports the answer
 * through onPermissionsGranted or onPermissionsDenied with the request code.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public abstract void onPermissionsGranted(int requestCode);

    public abstract void onPermissionsDenied(int requestCode);

    public abstract void requestStoragePermission();

    /**
     * Reports a grant at once when every permission is already held, otherwise asks the system.
     */
    public void requestAppPermissions(String[] permissions, int requestCode) {
        if (allGranted(permissions)) {
            onPermissionsGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            onPermissionsDenied(requestCode);
        }
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
