/*
 * Builds and drives a slide-in floating menu: a profile header, a column of menu tabs and an
 * embedded web page, themed dark or light from IconState. The constructor inflates a landscape or
 * portrait layout and wires the close controls; show() applies theme and background once, and
 * refresh() fills the profile and rebuilds the tabs from IconState's menu items. Selecting a tab
 * loads its jump URL through a WebPageController, with loadUrl appending shared query parameters.
 * Touch, back-key and close paths all hide the window through IconWindowManager and restore the
 * icon window. Tab dwell time, clicks, exposure and close events are reported through
 * ReportHelper.
 */
package floatmenu;

import app.network.DeviceUtils;
import app.storage.Logger2;
import app.screen.ScreenUtils;
import app.screen.resource.ResourceIds;
import app.thread.ThreadManager;
import app.util.StringUtils;
import app.util.UrlUtils;
import app.icon.IconManager;
import app.icon2.IconWindowManager;
import app.icon2.RedPointManager;
import app.icon2.ReportHelper;
import app.icon2.ReportHelper.ReportParams;
import app.floating.icon.touch.IconViewPrefs;
import app.report.EventLogger;
import app.report.PageType;
import app.report.ReportType;
import app.user.UserApi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.framework.ProfileCache;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.floatingwindow.RoundCornerImageView;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;
import com.tencent.ysdk.shell.framework.web.browser.WebPageController;
import com.tencent.ysdk.shell.framework.web.browser.WebPageControllerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FloatMenuView extends RelativeLayout implements View.OnTouchListener {

    /**
     * Background and text colour pairs; applyTheme picks the dark member of each pair when the
     * icon is showable and the light member otherwise.
     */
    private static final int lightBackgroundColor = Color.parseColor("#F5F6F9");
    private static final int darkBackgroundColor = Color.parseColor("#202127");
    private static final int darkTextColor = Color.parseColor("#A6000000");
    private static final int lightTextColor = Color.parseColor("#A6FFFFFF");
    /**
     * Static, so the guard in show() is shared by every instance until release() clears it.
     */
    private static boolean initialized = false;
    private Context context;
    private RelativeLayout floatWindow;
    private RoundCornerImageView avatarView;
    private TextView nickNameView;
    private RelativeLayout sidebar;
    private RelativeLayout sidebarBackground;
    private LinearLayout itemContainer;
    private FloatWindowWebView webView;
    private ImageView closeImage;
    private LinearLayout emptyArea;
    /**
     * True from the start of the hide animation until it ends; it keeps back-key and touch
     * handlers from starting a second hide while one is running.
     */
    private boolean exiting;
    public volatile boolean animating;
    private VelocityTracker velocityTracker;
    /**
     * touchDownX actually holds the latest ACTION_MOVE x, while downX and touchDownY hold the
     * ACTION_DOWN position; onTouch compares the two x values to measure drag distance.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Horizontal velocity in pixels per second, refreshed on every move event and read on the up
     * event.
     */
    private float flingVelocity;
    private int downX;
    private Button closeButton;


    /**
     * selectedIndex is the tab just clicked, and previousIndex is the tab still shown as selected;
     * -1 means no tab has been bound as selected yet.
     */
    private int selectedIndex = 0;
    private int previousIndex = -1;
    List tabViews;
    List iconItems;
    private WebPageController webController;
    private boolean hasTabs = false;
    private String currentIconName = "";
    /**
     * Start time of the current tab's visit in milliseconds; reportTabDuration subtracts it from
     * the current time.
     */
    private long tabStartTime = 0;
    /**
     * Last tab URL, before loadUrl's shared parameters are added; showSidebar reloads it whenever
     * the slide-in animation starts.
     */
    private String currentUrl = "";
    private boolean firstTabShown = false;

    private ImageView backgroundImage;
    private boolean darkMode = true;
    private View spacerView;
    /**
     * Set once buildTabs has bound the first tab, so the idle-time preload in preloadFirstTab does
     * nothing after that.
     */
    private boolean tabLoaded = false;
    /**
     * Set by initState to the result of isPortrait, which is true for every DeviceUtils
     * orientation other than 1; it picks the layout, the close icon set and whether
     * setupCloseButton runs.
     */
    private boolean landscape;

    /**
     * Receives the async result of queryUserInfo from whenLoggedIn and fills the profile cache and
     * header from it.
     */
    private class UserInfoListener implements UserRelationListener {
        UserInfoListener() {
        }

        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
            // Only a zero ret with info_type 1 is handled; any other result is only logged, and
            // the header keeps whatever it showed before.
            if (userRelationRet.ret == 0 && 1 == userRelationRet.info_type) {
                try {
                    // Only the first returned person is used; an empty list or missing field
                    // throws, and the catch block just prints the trace.
                    PersonInfo info = (PersonInfo) userRelationRet.persons.firstElement();
                    ProfileCache.getInstance().set(info.openId, info.nickName, info.pictureMiddle);
                    ProfileCache.getInstance().showPicture(FloatMenuView.this.avatarView);
                    FloatMenuView.this.nickNameView.setText(info.nickName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger2.error("query user info is bad");
            }
        }
    }

    /**
     * Loads the header image from IconState's jump URL, then sets the sidebar background from
     * either a downloaded light picture or a dark colour string.
     */
    private void loadBackground() {
        try {
            String backgroundUrl = IconState.getInstance().getJumpUrl();
            ScreenUtils.loadImage(backgroundImage, backgroundUrl);
            String bitmap = IconState.getInstance().getLightPicUrl();
            String darkpic = IconState.getInstance().getDarkPicUrl();
            // A non-empty light picture URL wins; the dark value is used only when the light one
            // is empty, and it is parsed as a colour string, so a malformed value throws and lands
            // in the outer catch.
            if (!TextUtils.isEmpty(bitmap)) {
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ScreenUtils.downloadBitmap(bitmap, new ScreenUtils.BitmapCallback() {
                            @Override
                            public void onSuccess(final Bitmap bitmap) {
                                // The download finishes on a ThreadManager thread, so the drawable
                                // is applied through post to run on the view's UI thread; on
                                // failure the background is left as it was.
                                sidebarBackground.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(
                                            ShellContext.getInstance().getWindowContext().getResources(), bitmap
                                        );
                                        sidebarBackground.setBackgroundDrawable(bitmapDrawable);
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    }
                });
            } else if (!TextUtils.isEmpty(darkpic)) {
                // 设置背景颜色
                sidebarBackground.setBackgroundColor(Color.parseColor(darkpic));
            }

        } catch (Exception e) {
            // Covers failures in the synchronous part only; errors in the background download are
            // not routed here.
            EventLogger.logError(null, e);
        }
    }

    /**
     * Order matters: initState must set landscape before inflateLayout picks a layout, and views
     * must exist before bindClicks and setupCloseButton use them.
     */
    public FloatMenuView(Context context) {
        super(context);
        initState(context);
        inflateLayout(context);
        bindClicks();
        setOnTouchListener(this);

        // This uses the shell activity, not the constructor's context, to measure height for the
        // portrait web view.
        setupCloseButton(ShellContext.getInstance().getActivity(), landscape);
    }

    /**
     * Wires the avatar to a click report only, and wires the empty area and close image to close
     * the window with types "2" and "1".
     */
    private void bindClicks() {
        avatarView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ReportHelper.reportEventWithMode(
                    "YSDK_Icon_HEAD_ONCLICK",
                    0,
                    "head icon click",
                    null,
                    ReportType.Click,
                    "floatHead"
                );
            }
        });

        emptyArea.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                FloatMenuView.this.closeWithType("2");
            }
        });

        // The close image is wired only when the inflated layout provides one; configCloseView has
        // already been called on it without that check.
        if (closeImage != null) {
            closeImage.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    FloatMenuView.this.closeWithType("1");
                }
            });
        }
    }

    /**
     * Reports how long the current tab was shown, plus the first menu title and whether it was
     * shown; it does nothing when no tab is current.
     */
    private void reportTabDuration() {
        if (!TextUtils.isEmpty(currentIconName)) {
            HashMap params = new HashMap();
            // Example: tabStartTime 10000 and now 13500 gives showDuration "3500" milliseconds;
            // after resetTabState sets tabStartTime to 0, the value would be the raw current time.
            long duration = System.currentTimeMillis()-tabStartTime;
            params.put("iconName", currentIconName);
            params.put("showDuration", String.valueOf(duration)); // 停留时长
            // The first menu item's title, or an empty string when there are no items.
            params.put("firstIconName", iconItems != null && iconItems.size() > 0 ? ((MenuItem) iconItems.get(0)).getTitle() : ""); // 首选资源位
            params.put("needShowFirstIcon", String.valueOf(firstTabShown)); // 是否展示首选资源位
            params.put("loadH5", this.currentUrl); // 当前展示的H5页面

            ReportHelper.reportLoginEvent("YSDK_Icon_FLOAT_TAB_DURATION", 0, "tabShowDuration", params);
        }
    }

    private void initState(Context context) {
        this.context = context;
        // The orientation comes from the shell activity, not from the context passed in.
        landscape = isPortrait(ShellContext.getInstance().getActivity());
        ShellContext.getInstance().getContext();
    }

    /**
     * Inflates the orientation-specific layout into this view, looks up the child views by
     * resource name, and then configures the close icon and web controller.
     */
    private void inflateLayout(Context context) {
        if (landscape) {
            LayoutInflater.from(context).inflate(
                ResourceIds.getLayoutId("com_tencent_ysdk_icon_float_menu_view_landscape"), this
            );
        } else {
            LayoutInflater.from(context).inflate(
                ResourceIds.getLayoutId("com_tencent_ysdk_icon_float_menu_view_portrait"), this
            );
        }

        floatWindow = (RelativeLayout)this.findViewById(ResourceIds.getId("com_tencent_ysdk_icon_floatwindow"));
        avatarView = (RoundCornerImageView)this.findViewById(
            ResourceIds.getId("com_tencent_ysdk_icon_xiaoxi_icon")
        );
        nickNameView = (TextView)this.findViewById(ResourceIds.getId("com_tencent_ysdk_float_window_nick_name"));
        sidebar = (RelativeLayout)this.findViewById(ResourceIds.getId("com_tencent_ysdk_icon_sidebar"));
        sidebarBackground = (RelativeLayout)this.findViewById(
            ResourceIds.getId("com_tencent_ysdk_float_window_sidebar_background")
        );
        webView = (FloatWindowWebView)this.findViewById(
            ResourceIds.getId("com_tencent_ysdk_icon_web_browser_view")
        );
        closeImage = (ImageView) findViewById(ResourceIds.getId("com_tencent_ysdk_floating_window_close"));
        configCloseView();
        // Creates the web controller as soon as the web view exists; buildTabs later replaces it
        // with a fresh one.
        initWebController(webView);

        backgroundImage = (ImageView)this.findViewById(ResourceIds.getId("com_tencent_ysdk_float_window_bafu_image"));
        emptyArea = (LinearLayout)findViewById(ResourceIds.getId("com_tencent_ysdk_float_window_empty_area"));

        // The spacer starts at zero width and GONE; adjustSize later shows it and sizes it from
        // the window size.
        spacerView = new View(context);
        RelativeLayout.LayoutParams spacerParams = new RelativeLayout.LayoutParams(
            0, LayoutParams.MATCH_PARENT
        );
        spacerView.setLayoutParams(spacerParams);
        spacerView.setVisibility(GONE);
        // Index 0 puts the spacer behind every inflated child in drawing order.
        this.addView(spacerView, 0);
    }

    /**
     * Shared close path: it swaps the float window for the icon window, restores the portrait
     * close button's alpha after its pressed dimming, ends the tab visit, and reports the close
     * type.
     */
    private void closeWithType(String closeType) {
        IconWindowManager.getInstance().hideFloatWindow();
        IconWindowManager.getInstance().showIconWindow(null);
        if (closeButton != null) {
            closeButton.setAlpha(1.0f);
        }
        // This runs before reportClose, so the duration of the open tab is reported before its
        // name is cleared.
        resetTabState();
        this.reportClose(closeType);
    }

    private void configCloseView() {
        if (landscape) {
            configLandscapeCloseView();
        } else {
            configPortraitCloseView();
        }
    }

    /**
     * Uses the black horizontal close icon when IconState says the icon is showable (the dark
     * theme), and the white one otherwise.
     */
    private void configLandscapeCloseView() {
        try {

            int closeIconWhiteId = ResourceIds.getDrawableId("com_tencent_ysdk_icon_floating_window_close_hori_white");

            int resourceId ;
            // On any resource lookup error the catch only logs, and the image keeps whatever the
            // layout gave it.
            if(IconState.getInstance().isIconShowable()){
                resourceId = ResourceIds.getDrawableId("com_tencent_ysdk_icon_floating_window_close_hori_black") ;
            }else {
                resourceId = closeIconWhiteId ;
            }
            closeImage.setImageResource(resourceId);
        } catch (Exception e) {
            Logger2.error("YSDK FloatMenuView", "configLandscapeFloatingWindowCloseView e= " + e.getMessage());
        }
    }

    /**
     * Portrait counterpart of configLandscapeCloseView, using the vertical icon pair with the same
     * choice rule.
     */
    private void configPortraitCloseView() {
        try {
            int closeIconWhiteId = ResourceIds.getDrawableId("com_tencent_ysdk_icon_floating_window_close_ver_white");
            int resourceId ;
            if(IconState.getInstance().isIconShowable()){
                 resourceId = ResourceIds.getDrawableId("com_tencent_ysdk_icon_floating_window_close_ver_black") ;
            }else {
                 resourceId = closeIconWhiteId ;
            }
            closeImage.setImageResource(resourceId);
        } catch (Exception e) {
            Logger2.error("YSDK FloatMenuView", "configPortraitFloatingWindowCloseView e= " + e.getMessage());
        }
    }

    /**
     * Rebuilds the tab column from IconState's menu items, marks the first tab selected and
     * records its URL, and wires each tab to switch the web page and report the click.
     */
    private void buildTabs() {
        // 选项卡
        itemContainer = (LinearLayout)this.findViewById(
                ResourceIds.getId("com_tencent_ysdk_icon_float_view_vertical_Item")
        );
        // Clearing first keeps repeated refresh() calls from piling up duplicate tabs.
        itemContainer.removeAllViews();

        // A null list leaves the column empty and leaves hasTabs, firstTabShown and the selection
        // untouched.
        this.iconItems = IconState.getInstance().getMenuItems();
        this.tabViews = new ArrayList();
        // A new controller is made on every rebuild, so any callback on the old one stops being
        // used.
        this.initWebController(webView);
        if (iconItems != null) {
            hasTabs = true;
            firstTabShown = true;
            for (int i = 0; i < iconItems.size(); i++) {
                final int tabIndex = i;
                final MenuItem item = (MenuItem) iconItems.get(tabIndex);
                String name = item.getTitle();
                final IconItemView itemView = new IconItemView(
                    this.context, this.landscape
                );
                this.tabViews.add(itemView);
                itemView.word.setText(name);
                // The first tab is preselected: both indices become 0, its red point is cleared,
                // and its URL and visit start are recorded. The URL is not loaded here;
                // showSidebar loads currentUrl when it animates in.
                if (i == 0) {
                    tabLoaded = true;
                    selectedIndex = i;
                    previousIndex = i;
                    item.bindView(itemView, true, darkMode);
                    item.setNew(false);
                    RedPointManager.updateRedPointState(item.getId(), item.getLastTs());
                    String url = item.getJumpUrl();
                    if (!TextUtils.isEmpty(url)) {
                        url = url.trim();
                    }
                    // isPreloadUrl=0 marks a user-shown load, against the 1 used by
                    // preloadFirstTab; uniq_id and the encoded title identify the tab.
                    url = UrlUtils.appendQuery(
                        url,
                        "isPreloadUrl=0&uniq_id=" + item.getUniqId() + "&tabName=" + UrlUtils.encodeRfc3986(
                                item.getTitle()
                        )
                    );
                    currentUrl = url;
                    currentIconName = item.getTitle();
                    tabStartTime = System.currentTimeMillis();
                } else {
                    item.bindView(itemView, false, darkMode);
                }

                itemView.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        // selectedIndex is set before updateSelection, and previousIndex is moved
                        // after it, so updateSelection still sees the old tab to unbind.
                        selectedIndex = tabIndex;

                        // Example: moving from tab 0 to tab 2 rebinds tab 2 as selected and tab 0
                        // as unselected; clicking the already selected tab makes no change.
                        FloatMenuView.this.updateSelection(
                            itemView, FloatMenuView.this.selectedIndex, FloatMenuView.this.previousIndex
                        );
                        previousIndex = tabIndex;
                        item.setNew(false);
                        RedPointManager.updateRedPointState(item.getId(), item.getLastTs());
                        String url = item.getJumpUrl();
                        if (!TextUtils.isEmpty(url)) {
                            url = url.trim();
                        }
                        url = UrlUtils.appendQuery(
                            url,
                            "isPreloadUrl=0&uniq_id="
                                + item.getUniqId()
                                + "&tabName="
                                + UrlUtils.encodeRfc3986(item.getTitle())
                        );
                        loadUrl(url);
                        // 资源位点击上报
                        ReportParams reportParams = new ReportParams();
                        reportParams.setEventId("YSDK_Icon_ITEM_ONCLICK");
                        reportParams.setEventType(0);
                        reportParams.setEventName("click");
                        Map map = new HashMap();
                        map.put("iconName", item.getTitle());
                        map.put("loadH5", String.valueOf(url));
                        map.put("tab_source", String.valueOf(item.getPicUrlSource()));
                        reportParams.setParams(map);
                        reportParams.setPlatform(PageType.FloatWindow);
                        reportParams.setOpenId(String.valueOf(tabIndex));
                        reportParams.setChannel(UUID.randomUUID().toString().replace("-", ""));
                        reportParams.setReportMode(ReportType.Click);
                        reportParams.setSdkVersion("floatTab");
                        ReportHelper.reportWithIconVersion(reportParams);

                        // Dwell time is reported only when the title changes, and before
                        // currentIconName is replaced, so it is charged to the tab being left;
                        // re-clicking the same tab keeps the running visit.
                        boolean isSameItem =  currentIconName.equals(item.getTitle());
                        if(!isSameItem){
                            FloatMenuView.this.reportTabDuration();
                            FloatMenuView.this.currentIconName = item.getTitle();
                            FloatMenuView.this.tabStartTime = System.currentTimeMillis();
                        }
                        currentUrl = url;
                    }
                });

                // The index matches the position in iconItems and tabViews, which updateSelection
                // relies on.
                itemContainer.addView(itemView, i);
            }
        }
    }

    /**
     * Obtains the tracker lazily on the first event of a gesture, because recycleVelocity sets it
     * to null on every up event.
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
    }

    /**
     * Creates the controller for the float-menu scene with preloading off, and routes its close
     * and shown callbacks back into this view.
     */
    private void initWebController(final FloatWindowWebView webView) {
        webController = WebPageControllerFactory.create(1, webView);
        webController.setPreload(false);
        webController.setScene(WebPageController.Scene.FLOAT_MENU);
        webController.setCallback(new WebPageController.Callback() {
            public void onLoaded() {
            }

            // Maps the controller's close position to a report type: 3 and 2 pass through, and any
            // other value reports "1".
            public void onClosed(int pos) {
                String closeType = "1";
                if (pos == 3) {
                    closeType = "3";
                } else if (pos == 2) {
                    closeType = "2";
                }

                FloatMenuView.this.closeWithType(closeType);
            }

            // Exposure is reported each time the controller says the page was shown, using the tab
            // selected at that moment.
            public void onShown() {
                FloatMenuView.this.reportExposure();
            }
        });
    }

    /**
     * Fills the header from the profile cache for the logged-in open id, or starts an async
     * user-info query when no picture URL is cached.
     */
    private void whenLoggedIn() {
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        String url = ProfileCache.getInstance().getPictureUrl(ret.open_id);
        // With no cached picture, the header stays as it is until UserInfoListener receives the
        // query result.
        if (StringUtils.isEmpty(url)) {
            UserApi.getInstance().queryUserInfo(ePlatform.getEnum(ret.platform), new UserInfoListener());
        } else {
            ProfileCache.getInstance().showPicture(this.avatarView);
            this.nickNameView.setText(ProfileCache.getInstance().getNickName());
        }
    }

    /**
     * Slides the float window off screen in 400 ms and hides it when done; exitAfterHide also
     * brings the icon window back.
     */
    private void hideSidebar(final boolean exitAfterHide) {
        // align is 1 when the saved icon x is in the left half of the screen. Example: width 1080
        // and x 300 gives 300 < 540, so align 1 and the window slides left by its full width; x
        // 700 slides it right.
        int align = IconViewPrefs.getViewX(UserApi.getInstance().getLoginRecord().open_id) < ScreenUtils.getScreenWidth(this.context) / 2
            ? 1
            : 0;

        // Tabs are made unclickable so a tap during the slide cannot load a page; buildTabs
        // creates clickable views again.
        for (int i = 0; i < this.itemContainer.getChildCount(); ++i) {
            this.itemContainer.getChildAt(i).setClickable(false);
        }

        Animation animation = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF,
            0,
            TranslateAnimation.RELATIVE_TO_SELF,
            align != 0 ? -1.0F : 1.0F,
            TranslateAnimation.RELATIVE_TO_SELF,
            0,
            TranslateAnimation.RELATIVE_TO_SELF,
            0
        );
        animation.setDuration(400L);
        animation.setRepeatCount(0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            // The window is hidden only when the animation ends; exiting is cleared here so a
            // later back key or touch can hide again.
            public void onAnimationEnd(Animation animation) {
                IconWindowManager.getInstance().hideFloatWindow();
                FloatMenuView.this.exiting = false;
                if (exitAfterHide) {
                    IconWindowManager.getInstance().showIconWindow(null);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                FloatMenuView.this.exiting = true;
            }
        });
        this.floatWindow.startAnimation(animation);
    }

    /**
     * Units of 1000 give pixels per second; negative values mean movement to the left.
     */
    private int computeVelocityX() {
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }

    /**
     * The tracker must not be used after this until trackVelocity obtains a new one.
     */
    private void recycleVelocity() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    /**
     * Reports a close with its type and, when the selected index is within the current menu list,
     * the selected tab's title and picture source.
     */
    private void reportClose(String closeType) {
        final ReportParams reportParams = new ReportParams();
        reportParams.setEventId("YSDK_Icon_FLOAT_CLOSE");
        reportParams.setEventType(0);
        reportParams.setEventName("closeFloatWindow");
        reportParams.setPlatform(PageType.FloatWindow);
        reportParams.setOpenId("1");
        reportParams.setReportMode(ReportType.Click);
        reportParams.setSdkVersion("floatWindow");
        List tabs = IconState.getInstance().getMenuItems();
        Map reportParams2 = new HashMap();
        // The menu list is read fresh from IconState, so a shorter list than when tabs were built
        // just drops the tab fields.
        if (tabs != null && tabs.size() > this.selectedIndex) {
            MenuItem tab = (MenuItem) tabs.get(this.selectedIndex);
            reportParams2.put("iconName", tab.getTitle());
            reportParams2.put("tab_source", String.valueOf(tab.getPicUrlSource()));
        }
        reportParams2.put("closeType", closeType);
        reportParams.setParams(reportParams2);
        // The parameters are built on the calling thread and only the send runs on a ThreadManager
        // thread.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ReportHelper.reportWithIconVersion(reportParams);
            }
        });
    }

    /**
     * Queues a one-shot idle-time load of the first tab with isPreloadUrl=1, so the page can start
     * loading before the user opens a tab.
     */
    private void preloadFirstTab() {
        iconItems = IconState.getInstance().getMenuItems();
        if (iconItems != null) {
            MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    // If buildTabs has already bound the first tab, the preload is skipped.
                    if (tabLoaded) {
                        return false;
                    }
                    String url = UrlUtils.appendQuery(
                            ((MenuItem) iconItems.get(0)).getJumpUrl(),
                            "isPreloadUrl=1&uniq_id=" + ((MenuItem) iconItems.get(0)).getUniqId() + "&tabName=" + UrlUtils.encodeRfc3986(
                                    ((MenuItem) iconItems.get(0)).getTitle()
                            )
                    );
                    loadUrl(url);
                    // Returning false removes the handler after one run.
                    return false;
                }
            };
            // Registers on the calling thread's looper, so this must run on a thread with a
            // Looper, such as the UI thread.
            Looper.myQueue().addIdleHandler(idleHandler);
        }
    }

    /**
     * When showIcon is true, sidebar, spacer and web page get the dark colour with light text and
     * the black gradient; when it is false they get the light colour, dark text and the menu
     * background drawable.
     */
    private void applyTheme(boolean showIcon) {
        this.sidebar.setBackgroundColor(showIcon ? darkBackgroundColor : lightBackgroundColor);
        this.spacerView.setBackgroundColor(showIcon ? darkBackgroundColor : lightBackgroundColor);
        this.sidebarBackground.setBackgroundResource(
            ResourceIds.getDrawableId(
                showIcon ? "com_tencent_ysdk_float_window_background_gradient_black" : "com_tencent_ysdk_floating_window_menu_bg"
            )
        );
        this.nickNameView.setTextColor(showIcon ? lightTextColor : darkTextColor);
        this.webView.getWebView().setBackgroundColor(
            showIcon ? darkBackgroundColor : lightBackgroundColor
        );
    }

    /**
     * Rebinds the new tab as selected and the old one as unselected; equal indices do nothing.
     */
    private void updateSelection(IconItemView selected, int newIndex, int oldIndex) {
        if (newIndex != oldIndex) {
            if (iconItems == null || tabViews == null) {
                return;
            }
            MenuItem newItem = (MenuItem) iconItems.get(newIndex);
            newItem.bindView(selected, true, darkMode);
            // With no earlier selection (-1) there is no old tab to unbind.
            if (oldIndex < 0) {
                return;
            }
            MenuItem oldItem = (MenuItem) iconItems.get(oldIndex);
            IconItemView oldView = (IconItemView) tabViews.get(oldIndex);
            oldItem.bindView(oldView, false, darkMode);
        }
    }

    /**
     * Portrait only: sizes the web view to fit 70% of the activity height beneath the sidebar,
     * then shows and wires the bottom close button.
     */
    private void setupCloseButton(Activity activity, boolean landscape) {
        if (landscape) {
            return;
        }

        int activityHeight = ScreenUtils.getActivityHeight(activity);
        // Example: an activity height of 2000 gives 1400; with a sidebar height of 300 the web
        // view becomes 1100. A result of zero or less leaves the layout height alone.
        double height = 0.70 * activityHeight;
        int maxHeight = (int) height - sidebar.getLayoutParams().height;
        if (maxHeight > 0) {
            ViewGroup.LayoutParams webViewParams = webView.getLayoutParams();
            webViewParams.height = maxHeight;
            webView.setLayoutParams(webViewParams);
        }

        if (webView != null) {
            webView.relayout();
        }

        closeButton = (Button) findViewById(ResourceIds.getId("com_tencent_ysdk_float_window_close_button"));
        closeButton.setVisibility(VISIBLE);
        closeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The button is dimmed while closing, and closeWithType sets its alpha back to 1.
                closeButton.setAlpha(0.6f);
                FloatMenuView.this.closeWithType("1");
            }
        });
    }

    /**
     * Ends the current tab visit: it reports its duration and clears the name so a later report is
     * skipped until a tab is selected again.
     */
    public void resetTabState() {
        reportTabDuration();
        currentIconName = "";
        tabStartTime = 0;
    }

    /**
     * Appends version, package name, screen orientation, scene, SDK version and dark-mode flag to
     * the URL and loads it; it returns the controller, or null when the URL is empty or the
     * controller has been released.
     */
    public WebPageController loadUrl(String url) {
        if (!StringUtils.isEmpty(url) && this.webController != null) {
            url = UrlUtils.appendQuery(
                url,
                new StringBuilder().append("version=")
                    .append(IconManager.getInstance().getIconVersion())
                    .append("&")
                    .append("pkgname")
                    .append("=")
                    .append(ShellContext.getInstance().getWindowContext().getPackageName())
                    .append("&")
                    .append("gameScreenDir")
                    .append("=")
                    .append(ShellContext.getInstance().getScreen().getOrientation())
                    .append("&")
                    .append("scene")
                    .append("=")
                    .append("20180701")
                    .append("&")
                    .append("YSDKVersion")
                    .append("=")
                    .append(ShellContext.getInstance().getSdkVersion())
                + "&"
                + "isDarkMode"
                + "="
                + (this.darkMode ? "1" : "0")
            );
            Logger2.info("YSDK FloatMenuView", "loadUrlInH5Async" + url);
            this.webController.loadUrl(url);
            return this.webController;
        } else {
            Logger2.error("YSDK FloatMenuView", "jumpUrl is null");
            return null;
        }
    }

    /**
     * Applies theme and background once per initialized cycle; later calls return at once until
     * release() resets the static flag.
     */
    public void show() {
        if (initialized) {
            return;
        }
        // darkMode is fixed here and is reused by tab binding and by the isDarkMode parameter in
        // loadUrl.
        darkMode = IconState.getInstance().isIconShowable();
        applyTheme(darkMode);
        loadBackground();
        // The first tab is preloaded only when IconState reports a shown red point.
        if (IconState.getInstance().isRedPointShown()) {
            preloadFirstTab();
        }
        initialized = true;
    }

    /**
     * A back-key release hides the window and restores the icon window, and is consumed; during a
     * running hide, keys go to the default handling.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
            && !this.exiting) {
            hideSidebar(true);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Hides the window on a leftward swipe, or on any touch whose down point is outside the tab
     * column's on-screen bounds; it returns false so the event still reaches other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Rect rect = new Rect();
        this.itemContainer.getGlobalVisibleRect(rect);
        this.trackVelocity(event);
        // Cases 0, 1 and 2 are the ACTION_DOWN, ACTION_UP and ACTION_MOVE values of MotionEvent.
        switch (event.getAction()) {
        case 0:
            downX = (int) event.getX();
            touchDownY = (int) event.getY();
            break;
        case 1:
            // && binds tighter than ||, so the window hides either on a drag of more than 10 px
            // with velocity below -100 px/s, or when the down point is outside the tab column.
            // Example: down at x 500 and last move at 420 with -300 px/s hides it.
            boolean shouldHide = Math.abs((float) touchDownX - (float) downX) > 10.0F
                && flingVelocity < -100 || !rect.contains(downX, touchDownY);
            if (!exiting && shouldHide) {
                this.hideSidebar(true);
            }

            // The tracker is released on every up event whether or not the window hides.
            recycleVelocity();
            break;
        case 2:
            touchDownX = (int) event.getX();
            flingVelocity = this.computeVelocityX();
        }

        // Not consuming the event lets clicks on tabs and other children still fire.
        return false;
    }

    /**
     * For DeviceUtils orientation 2 the spacer takes the window width from size.x, and for
     * orientation 1 it takes the height from size.y; any other value leaves it hidden.
     */
    public void adjustSize(WindowManager.LayoutParams params, Point size) {
        int orientation = DeviceUtils.getOrientation(this.getContext());
        if (orientation == 2) {
            spacerView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams spacerParams = spacerView.getLayoutParams();
            spacerParams.width = size.x;
            spacerView.setLayoutParams(spacerParams);
        } else if (orientation == 1) {
            this.spacerView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams spacerParams = this.spacerView.getLayoutParams();
            spacerParams.height = size.y;
            this.spacerView.setLayoutParams(spacerParams);
        }
    }

    /**
     * This must not be called after release(), because it uses webController without a null check.
     */
    public void setWebEnabled(boolean enabled) {
        this.webController.setTouchEnabled(enabled);
    }

    /**
     * Returns true for every orientation value except 1; initState stores the result in landscape.
     */
    public boolean isPortrait(Activity activity) {
        return DeviceUtils.getOrientation(activity) != 1;
    }

    /**
     * Detaches and drops the controller and web view and clears the static initialized flag, so a
     * later show() runs its setup again.
     */
    public void release() {
        if (webController != null) {
            // The callback is cleared first so that later close or shown events from the
            // controller no longer reach this view.
            webController.setCallback(null);
            webController = null;
        }

        if (webView != null) {
            webView.release();
            webView = null;
        }

        initialized = false;
        tabLoaded = false;
        iconItems = null;
    }

    /**
     * Profile first, then tabs; buildTabs also replaces the web controller.
     */
    public void refresh() {
        whenLoggedIn();
        buildTabs();
    }

    /**
     * With exiting true the window slides in from the left by its own width; otherwise it rises
     * from below by its own height. Either takes 300 ms.
     */
    public void showSidebar(boolean exiting) {
        Animation animation;
        if (exiting) {
            animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0F, 
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0
            );
        } else {
            animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, 
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0
            );
        }

        animation.setDuration(300);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The current tab's URL is loaded as the slide begins; an empty currentUrl only logs
            // an error in loadUrl.
            public void onAnimationStart(Animation animation) {
                FloatMenuView.this.loadUrl(currentUrl);
            }
        });
        floatWindow.startAnimation(animation);
    }

    /**
     * Reports a window exposure with the selected tab's title and picture source when that index
     * is within the current menu list; it is sent on the calling thread.
     */
    private void reportExposure() {
        ReportParams reportParams;
        reportParams = new ReportParams();
        reportParams.setEventId("YSDK_Icon_FLOAT_EXPOSURE");
        reportParams.setEventType(0);
        reportParams.setEventName("exposureFloatWindow");
        reportParams.setPlatform(PageType.FloatWindow);
        reportParams.setOpenId("1");
        reportParams.setReportMode(ReportType.Show);
        reportParams.setSdkVersion("floatWindow");
        List tabs = IconState.getInstance().getMenuItems();
        // The map is attached before it is filled, which works because the same map object is
        // modified; with no matching tab, no params are set.
        if (tabs != null && tabs.size() > selectedIndex) {
            MenuItem tab = (MenuItem) tabs.get(selectedIndex);
            Map paramsMap = new HashMap();
            reportParams.setParams(paramsMap);
            paramsMap.put("iconName", tab.getTitle());
            paramsMap.put("tab_source", String.valueOf(tab.getPicUrlSource()));
        }
        ReportHelper.reportWithIconVersion(reportParams);
    }

}
