/*
 * Routes every share call to one of two senders and reports the outcome to the registered
 * ShareCallBack under the channel name fixed at the call. sendToWX builds an OpenSDK request.
 * sendIntent fires ACTION_SEND, pinned to the QQ package or wrapped in a chooser, through
 * startActivityForResult. Both senders record the channel and ext in start() before sending, and
 * notifyResult reads them back, so only one share is tracked at a time: a second share before the
 * first answers overwrites them. init2 must run before any WeChat call, since wxApi is created
 * there.
 */
package app.sdk.core.lib.module.share.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import app.module.ModuleBase;
import app.share.ShareDelegate;
import app.storage.Logger2;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.shell.framework.ShellContext;

/**
 * The "share" module: WeChat through the WeChat OpenSDK with the settings' WeChat app id, QQ and QZone
 * through the system share intent to the QQ app, anything else through the system chooser. The result
 * reaches the registered ShareCallBack: WeChat's through checkWXCallBack, QQ's through onActivityResult.
 */
public class ShareModule extends ModuleBase implements ShareDelegate, IWXAPIEventHandler {
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	/**
	 * onActivityResult matches only this request code. The host Activity must forward its results
	 * here for intent shares to be reported.
	 */
	public static final int REQUEST_SHARE = 0x5348;

	private IWXAPI wxApi;
	private ShareCallBack callBack;
	private IScreenImageCapturer capturer;
	/** The share under way: its channel and the game's ext. */
	private String channel = "";
	private String ext = "";

	public ShareModule() {
		moduleName = "share";
	}

	@Override
	public void init2() {
		super.init2();
		wxApi = WXAPIFactory.createWXAPI(ShellContext.getInstance().getContext(), ShellContext.getInstance().getWxAppId(), false);
		wxApi.registerApp(ShellContext.getInstance().getWxAppId());
	}

	/** The set capturer's image, else the game Activity's view drawn, shared through the chooser. */
	@Override
	public void captureScreen() {
		Bitmap bitmap = null;
		if (capturer != null) {
			bitmap = capturer.captureImage();
		} else if (ShellContext.getInstance().getActivity() != null) {
			View view = ShellContext.getInstance().getActivity().getWindow().getDecorView();
			// Math.max(1, …) keeps createBitmap from throwing on a view not yet laid out (width or
			// height 0); such a view yields a 1-pixel image.
			bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
		}
		// With no capturer and no Activity the bitmap stays null, so the chooser gets only the
		// text of an empty title and desc joined by "\n".
		share(bitmap, "", "", "");
	}

	@Override
	public boolean checkWXCallBack(Intent intent) {
		// handleIntent calls onReq or onResp on this object when the intent carries a WeChat
		// result, and returns whether it did.
		return wxApi.handleIntent(intent, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SHARE) {
			// RESULT_OK maps to 0; any other result code, cancel included, maps to -1.
			notifyResult(resultCode == Activity.RESULT_OK ? 0 : -1);
		}
	}

	@Override
	public void regShareCallBack(ShareCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void setScreenCapturer(IScreenImageCapturer capturer) {
		this.capturer = capturer;
	}

	@Override
	public void share(Bitmap bitmap, String title, String desc, String ext) {
		sendIntent(null, "system", title + "\n" + desc, bitmap, ext);
	}

	@Override
	public void shareToQQFriend(Bitmap bitmap, String title, String desc, String ext) {
		sendIntent(QQ_PACKAGE, "qq", title + "\n" + desc, bitmap, ext);
	}

	@Override
	public void shareToQZone(Bitmap bitmap, String title, String desc, String ext) {
		sendIntent(QQ_PACKAGE, "qzone", title + "\n" + desc, bitmap, ext);
	}

	@Override
	public void shareToWXFriend(Bitmap bitmap, String title, String desc, String ext) {
		// With a bitmap the message carries the image, and the same bitmap also becomes its
		// thumbnail; without one it carries title and desc as text.
		sendToWX(SendMessageToWX.Req.WXSceneSession, "wx_friend", media(bitmap, title, desc), title, desc, bitmap, ext);
	}

	@Override
	public void shareToWXTimeline(Bitmap bitmap, String title, String desc, String ext) {
		sendToWX(SendMessageToWX.Req.WXSceneTimeline, "wx_timeline", media(bitmap, title, desc), title, desc, bitmap, ext);
	}

	@Override
	public void shareURLToQQFriend(String targetUrl, String title, String summary, String imageUrl, String ext) {
		sendIntent(QQ_PACKAGE, "qq", title + "\n" + summary + "\n" + targetUrl, null, ext);
	}

	@Override
	public void shareURLToQZone(String targetUrl, String title, String summary, String imageUrl, String ext) {
		sendIntent(QQ_PACKAGE, "qzone", title + "\n" + summary + "\n" + targetUrl, null, ext);
	}

	@Override
	public void shareURLToWXFriend(String targetUrl, String title, String summary, String imageUrl, String ext) {
		// Passing null as thumb sends the page link with no thumbnail.
		sendToWX(SendMessageToWX.Req.WXSceneSession, "wx_friend", new WXWebpageObject(targetUrl), title, summary, null, ext);
	}

	@Override
	public void shareURLToWXTimeline(String targetUrl, String title, String summary, String imageUrl, String ext) {
		sendToWX(SendMessageToWX.Req.WXSceneTimeline, "wx_timeline", new WXWebpageObject(targetUrl), title, summary, null, ext);
	}

	/** The image, or the text when there is none. */
	private static WXMediaMessage.IMediaObject media(Bitmap bitmap, String title, String desc) {
		return bitmap != null ? new WXImageObject(bitmap) : new WXTextObject(title + "\n" + desc);
	}

	private void sendToWX(int scene, String channel, WXMediaMessage.IMediaObject object, String title, String desc, Bitmap thumb, String ext) {
		WXMediaMessage msg = new WXMediaMessage(object);
		msg.title = title;
		msg.description = desc;
		if (thumb != null) {
			// Scaled to a fixed 100x100 whatever the aspect ratio, e.g. a 1920x1080 capture is
			// squeezed into a square.
			msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 100, 100, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is the channel name followed by the current milliseconds, e.g.
		// "wx_timeline" + millis, so each request differs.
		req.transaction = channel + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		// Recorded before sendReq so that a response arriving through onResp reports this channel
		// and ext.
		start(channel, ext);
		if (!wxApi.sendReq(req)) {
			Logger2.w("YSDK_SHARE", "WeChat share not sent");
			// A false return from sendReq means the request was not handed on, and ERR_SENT_FAILED
			// is reported at once.
			notifyResult(BaseResp.ErrCode.ERR_SENT_FAILED);
		}
	}

	/** The system share intent: to one app (its package) or through the chooser; text and the image. */
	private void sendIntent(String pkg, String channel, String text, Bitmap bitmap, String ext) {
		Activity activity = ShellContext.getInstance().getActivity();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setType("text/plain");
		if (bitmap != null) {
			// insertImage saves the bitmap to the shared image store and returns its URI string,
			// or null; on null the intent stays text/plain with no stream.
			String image = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, channel, text);
			if (image != null) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
				intent.setType("image/*");
			}
		}
		start(channel, ext);
		// Any exception while starting, for example no app handling the pinned package, is
		// reported to the callback as -1.
		try {
			if (pkg != null) {
				intent.setPackage(pkg);
				activity.startActivityForResult(intent, REQUEST_SHARE);
			} else {
				activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_SHARE);
			}
		} catch (Exception e) {
			Logger2.w("YSDK_SHARE", "no app to share with: " + e);
			notifyResult(-1);
		}
	}

	private void start(String channel, String ext) {
		Logger2.i("YSDK_SHARE", "share to " + channel);
		this.channel = channel;
		this.ext = ext;
	}

	private void notifyResult(int errCode) {
		// Codes are 0 for success, -1 from the intent path, or a BaseResp error code passed
		// through unchanged.
		Logger2.i("YSDK_SHARE", "share to " + channel + " ended: " + errCode);
		if (callBack != null) {
			callBack.onShareResult(channel, errCode, ext);
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		notifyResult(resp.errCode);
	}
}
