/*
 * Forwards each share call to the module registered under "share" in ModuleManager, as long as
 * that module implements ShareDelegate. The delegate is looked up on first use and cached once
 * found. While none is found, every call logs an init warning instead, and checkWXCallBack returns
 * false. The singleton uses double-checked locking on a volatile field.
 */
package app.share;

import app.module.ModuleBase;
import app.module.ModuleManager;
import app.storage.Logger2;
import app.util.ValueUtils;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.IShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

public class ShareApiImpl
  implements IShareApi
{
  /**
   * volatile lets threads that skip the lock see a fully built instance.
   */
  private static volatile ShareApiImpl instance;
  /**
   * Stays null until a matching share module is registered; each call retries the lookup until
   * then.
   */
  private ShareDelegate delegate = null;

  private ShareApiImpl() {
  }

  public static ShareApiImpl getInstance() {
    if (instance == null) {
      synchronized (ShareApiImpl.class) {
        if (instance == null) {
          instance = new ShareApiImpl();
        }
      }
    }
    return instance;
  }

  /**
   * No module, or a module of another type, leaves delegate null so later calls try again. Once
   * set, it is not replaced here.
   */
  private ShareDelegate getDelegate() {
    if (this.delegate != null) {
      return this.delegate;
    }
    ModuleManager manager = ModuleManager.getInstance();
    if (manager != null) {
      ModuleBase base = manager.getModule("share");
      if ((base instanceof ShareDelegate)) {
        this.delegate = ((ShareDelegate)base);
      }
    }
    return this.delegate;
  }

  /**
   * Each forwarding method below follows this shape: fetch the delegate, call the same-named
   * method on it, or log a warning naming the method.
   */
  public void captureScreen() {
    ShareDelegate d = getDelegate();
    if (d != null) {
      d.captureScreen();
    } else
      Logger2.error("YSDK", ValueUtils.buildInitWarning("captureScreen"));
  }

  /**
   * False comes back both when the delegate reports false and when there is no delegate, so
   * callers cannot tell the two cases apart.
   */
  public boolean checkWXCallBack(Intent aIntent)
  {
    ShareDelegate d = getDelegate();
    if (d != null) {
      return d.checkWXCallBack(aIntent);
    }
    Logger2.error("YSDK", ValueUtils.buildInitWarning("checkWXCallBack"));
    return false;
  }

  /**
   * Activity results pass through unchanged; with no delegate the result is dropped after the
   * warning.
   */
  public void onActivityResult(int aRequestCode, int aResultCode, Intent data)
  {
    ShareDelegate d = getDelegate();
    if (d != null)
      d.onActivityResult(aRequestCode, aResultCode, data);
    else
      Logger2.error("YSDK", ValueUtils.buildInitWarning("onActivityResult"));
  }

  /**
   * The callback is not stored here, so a registration made before the share module exists is
   * lost.
   */
  public void regShareCallBack(ShareCallBack aCallBack)
  {
    ShareDelegate d = getDelegate();
    if (d != null)
      d.regShareCallBack(aCallBack);
    else
      Logger2.error("YSDK", ValueUtils.buildInitWarning("regShareCallBack"));
  }

  /**
   * The capturer is not kept here either; it reaches the delegate only if one is found at this
   * moment.
   */
  public void setScreenCapturer(IScreenImageCapturer aCapturer)
  {
    ShareDelegate d = getDelegate();
    if (d != null)
      d.setScreenCapturer(aCapturer);
    else
      Logger2.error("YSDK", ValueUtils.buildInitWarning("setScreenCapturer"));
  }

  /**
   * Bitmap shares keep the order bitmap, title, description, ext, both here and in the four
   * per-target variants.
   */
  public void share(Bitmap aBmp, String aTitle, String aDesc, String aExt)
  {
    ShareDelegate d = getDelegate();
    if (d != null)
      d.share(aBmp, aTitle, aDesc, aExt);
    else
      Logger2.error("YSDK", ValueUtils.buildInitWarning("share"));
  }

  public void shareToQQFriend(Bitmap aBmp, String aTitle, String aDesc, String aExt)
  {
    ShareDelegate d = getDelegate();
    if (d != null)
      d.shareToQQFriend(aBmp, aTitle, aDesc, aExt);
    else
      Logger2.error("YSDK", ValueUtils.buildInitWarning("shareToQQFriend"));
  }

  public void shareToQZone(Bitmap aBmp, String aTitle, String aDesc, String aExt)
  {
    ShareDelegate d = getDelegate();
    if (d != null)
      d.shareToQZone(aBmp, aTitle, aDesc, aExt);
    else
      Logger2.error("YSDK", ValueUtils.buildInitWarning("shareToQZone"));
  }

  public void shareToWXFriend(Bitmap aBmp, String aTitle, String aDesc, String aExt)
  {
    ShareDelegate d = getDelegate();
    if (d != null)
      d.shareToWXFriend(aBmp, aTitle, aDesc, aExt);
    else
      Logger2.error("YSDK", ValueUtils.buildInitWarning("shareToWXFriend"));
  }

  public void shareToWXTimeline(Bitmap aBmp, String aTitle, String aDesc, String aExt)
  {
    ShareDelegate d = getDelegate();
    if (d != null)
      d.shareToWXTimeline(aBmp, aTitle, aDesc, aExt);
    else
      Logger2.error("YSDK", ValueUtils.buildInitWarning("shareToWXTimeline"));
  }

  /**
   * URL shares pass target URL, title, summary, image URL and ext in that order; the four variants
   * differ only in destination.
   */
  public void shareURLToQQFriend(String aTargetURL, String aTitle, String aSummary, String aImageUrl, String aExt)
  {
    ShareDelegate d = getDelegate();
    if (d != null)
      d.shareURLToQQFriend(aTargetURL, aTitle, aSummary, aImageUrl, aExt);
    else
      Logger2.error("YSDK", ValueUtils.buildInitWarning("shareURLToQQFriend"));
  }

  public void shareURLToQZone(String aTargetURL, String aTitle, String aSummary, String aImageUrl, String aExt)
  {
    ShareDelegate d = getDelegate();
    if (d != null)
      d.shareURLToQZone(aTargetURL, aTitle, aSummary, aImageUrl, aExt);
    else
      Logger2.error("YSDK", ValueUtils.buildInitWarning("shareURLToQZone"));
  }

  public void shareURLToWXFriend(String aTargetURL, String aTitle, String aSummary, String aImageUrl, String aExt)
  {
    ShareDelegate d = getDelegate();
    if (d != null)
      d.shareURLToWXFriend(aTargetURL, aTitle, aSummary, aImageUrl, aExt);
    else
      Logger2.error("YSDK", ValueUtils.buildInitWarning("shareURLToWXFriend"));
  }

  /**
   * Like the others, this call does nothing beyond the warning until the share module is
   * registered.
   */
  public void shareURLToWXTimeline(String aTargetURL, String aTitle, String aSummary, String aImageUrl, String aExt)
  {
    ShareDelegate d = getDelegate();
    if (d != null)
      d.shareURLToWXTimeline(aTargetURL, aTitle, aSummary, aImageUrl, aExt);
    else
      Logger2.error("YSDK", ValueUtils.buildInitWarning("shareURLToWXTimeline"));
  }
}
