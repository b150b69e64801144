// Called as mz_assistant_main([tick, host, button]): button is a CSS selector, or an array of
// them, for the page's "open in app" button. Clicking it makes the page navigate to the app's
// link, which the fetcher catches in shouldOverrideUrlLoading.
function mz_assistant_main(args) {
    var buttons = args[2] instanceof Array ? args[2] : [args[2]];
    for (var i = 0; i < buttons.length; i++) {
        var el = buttons[i] ? document.querySelector(buttons[i]) : null;
        if (el) {
            el.click();
            return 'clicked';
        }
    }
    return '';
}
