package app.common.base.event;

/**
 * Asks the open web page to reload; posted sticky, removed by the page that handles it.
 */
public class WebViewRefreshEvent {
}
