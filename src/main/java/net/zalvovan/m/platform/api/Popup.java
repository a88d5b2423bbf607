/*
 * Declares the popup contract for notices, web views and the exit dialog. Callers can build a
 * NoticeOption or WebViewOption through its Builder and pick a page either by WebViewLocation or
 * by an int pageId. They also pass a ShowViewListener, whose callbacks receive the ViewType of the
 * view that opened, rewarded, closed or failed. showExit opens the exit dialog, with or without a
 * link string, and closeExit dismisses it.
 */
package net.zalvovan.m.platform.api;

import android.view.View;

public interface Popup {
    // WebViewLocation
    public static final int INTRO       = 1;
    public static final int INGAME      = 2;

    /**
     * These int codes share names with the WebViewLocation constants but are separate values.
     * GAME_MAIN equals INTRO (both 1), so a bare int cannot tell which group it came from.
     */
    public static final int GAME_MAIN   = 1;
    public static final int EVENT_MENU      = 2;
    public static final int ETC_MENU     = 3;

    public static enum ViewType {
        NOTICE,
        POPUP
    }

    public static enum WebViewType {
        FULL_SCREEN,
        SUB_SCREEN
    }

    public static enum WebViewLocation {
        GAME_MAIN,
        EVENT_MENU,
        ETC_MENU
    }

    public static enum WebViewDefaultImage{
        BLACK,
        WHITE,
    }

    /**
     * Every callback receives a ViewType, so a single listener can tell NOTICE events from POPUP
     * events.
     */
    public interface ShowViewListener {
        public void onOpened(ViewType type);
        public void onRewarded(ViewType type);
        public void onClosed(ViewType type);
        public void onFailed(ViewType type);
    }

    /**
     * The constructor is private, so instances come only from Builder.build. A setter that is
     * never called leaves its field null.
     */
    public static class NoticeOption {
        public String title;
        public String color;

        private NoticeOption(Builder builder){
            this.title = builder.title;
            this.color = builder.color;
        }

        public static class Builder{
            private String title;
            private String color;
            public Builder setTitle(String title){
                this.title = title;
                return this;
            }

            public Builder setTitleColor(String color){
                this.color = color;
                return this;
            }
            public NoticeOption build () { return new NoticeOption(this); }
        }
    }

    /**
     * Built the same way as NoticeOption. Only the private constructor copies the builder's
     * values, and any unset defaultImage or text stays null.
     */
    public static class WebViewOption {
        public WebViewDefaultImage defaultImage;
        public String text;

        private WebViewOption(Builder builder){
            this.defaultImage = builder.defaultImage;
            this.text = builder.text;
        }

        public static class Builder{
            private WebViewDefaultImage defaultImage;
            private String text;
            public Builder setDefaultImage(WebViewDefaultImage defaultImage){
                this.defaultImage = defaultImage;
                return this;
            }

            public Builder setText(String text){
                this.text = text;
                return this;
            }
            public WebViewOption build () { return new WebViewOption(this); }
        }
    }

    /**
     * Each show method comes as a pair. One form omits the option object, and the other takes a
     * NoticeOption or WebViewOption for the same page selection.
     */
    public void showNotice(ShowViewListener listener);
    public void showNotice(NoticeOption option, ShowViewListener listener);

    public void showNotice(int pageId, ShowViewListener listener);
    public void showNotice(int pageId, NoticeOption option, ShowViewListener listener);

    public void showWebView(WebViewType type, WebViewLocation location, ShowViewListener listener);
    public void showWebView(WebViewType type, WebViewLocation location, WebViewOption option, ShowViewListener listener);

    public void showWebView(WebViewType type, int pageId, ShowViewListener listener);
    public void showWebView(WebViewType type, int pageId, WebViewOption option, ShowViewListener listener);

    /**
     * The two showExit forms differ only in the extra link string; closeExit takes no arguments.
     */
    public void showExit(View.OnClickListener clickListener);
    public void showExit(String link, View.OnClickListener clickListener);
    public void closeExit();

}
