/*
 * Connects the web tab's page to its fragment. Load progress goes to the fragment's bar, and a
 * page's file-input request becomes one pending callback, answered later by a permission denial or
 * by the activity result.
 */
package kr.ixtevio.lib.zoneplayer.gui.scene.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.gun0912.tedpermission.PermissionListener;

import java.util.List;

import kr.ixtevio.lib.zoneplayer.service.settings.SceneSettings;

/**
 * The web tab's chrome client: load progress on the fragment's progress bar, and the page's file
 * chooser, opened once the scene settings' permissions are granted and answered through
 * patchActivityResult with the fragment's request code.
 */
public class UserChromeClient extends WebChromeClient {
	private final UserWebFragment fragment;
	private ValueCallback<Uri[]> filePathCallback;

	public UserChromeClient(UserWebFragment fragment, WebView webView) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		fragment.setProgressValue(newProgress);
		fragment.setProgressVisibility(newProgress < 100);
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
		// An earlier request that is still open is answered with null before it is replaced, so
		// the page never waits on it.
		if (filePathCallback != null) filePathCallback.onReceiveValue(null);
		filePathCallback = callback;
		SceneSettings.instance().onWebShowFileChooserPermission(fragment.getSolahActivity(), new PermissionListener() {
			@Override
			public void onPermissionGranted() {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType(SceneSettings.instance().getWebImageChooseFileType());
				// The result returns through the activity under this request code, which
				// patchActivityResult checks.
				fragment.getSolahActivity().startActivityForResult(Intent.createChooser(intent, null), fragment.getInputFileRequestCode());
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
				// A denial goes through patchActivityResult as a cancel, so the page gets a null
				// result and the pending callback is cleared.
				patchActivityResult(fragment.getInputFileRequestCode(), android.app.Activity.RESULT_CANCELED, null);
			}
		});
		// True tells the WebView that this client will answer the callback.
		return true;
	}

	/**
	 * Hands a chooser's result to the page; false when the result is not the chooser's.
	 */
	public boolean patchActivityResult(int requestCode, int resultCode, Intent intent) {
		// Returns false for other request codes, or when nothing is pending, so other handlers get
		// the result.
		if (requestCode != fragment.getInputFileRequestCode() || filePathCallback == null) return false;
		filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, intent));
		// Cleared after one answer, so a repeated result cannot reach the page twice.
		filePathCallback = null;
		return true;
	}
}
