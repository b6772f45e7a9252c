/*
 * Defines the operations a share module must implement so ShareApiImpl can forward to it. These
 * cover screen capture and capturer setup, the WX callback check, activity results, callback
 * registration, and bitmap or URL shares through a generic method and the QQ friend, QZone, WX
 * friend and WX timeline variants.
 */
package app.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

public abstract interface ShareDelegate
{
  public abstract void captureScreen();

  /**
   * Returns whether the intent was handled; ShareApiImpl passes the result straight to its caller.
   */
  public abstract boolean checkWXCallBack(Intent intent);

  public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

  public abstract void regShareCallBack(ShareCallBack callBack);

  public abstract void setScreenCapturer(IScreenImageCapturer capturer);

  /**
   * The generic share takes no target, unlike the per-target methods below.
   */
  public abstract void share(Bitmap bitmap, String title, String desc, String ext);

  public abstract void shareToQQFriend(Bitmap bitmap, String title, String desc, String ext);

  public abstract void shareToQZone(Bitmap bitmap, String title, String desc, String ext);

  public abstract void shareToWXFriend(Bitmap bitmap, String title, String desc, String ext);

  public abstract void shareToWXTimeline(Bitmap bitmap, String title, String desc, String ext);

  /**
   * URL variants take an image URL instead of a Bitmap.
   */
  public abstract void shareURLToQQFriend(String targetUrl, String title, String summary, String imageUrl, String ext);

  public abstract void shareURLToQZone(String targetUrl, String title, String summary, String imageUrl, String ext);

  public abstract void shareURLToWXFriend(String targetUrl, String title, String summary, String imageUrl, String ext);

  public abstract void shareURLToWXTimeline(String targetUrl, String title, String summary, String imageUrl, String ext);
}
