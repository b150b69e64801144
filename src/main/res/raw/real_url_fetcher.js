// Called as mz_assistant_main([tick, host, node]): node is a CSS selector, or an array of them,
// for the element holding the page's real URL. Returns that URL, or '' while it is not there yet.
function mz_assistant_main(args) {
    var nodes = args[2] instanceof Array ? args[2] : [args[2]];
    for (var i = 0; i < nodes.length; i++) {
        var el = nodes[i] ? document.querySelector(nodes[i]) : null;
        var url = el ? (el.href || el.getAttribute('data-url') || el.textContent) : null;
        if (url) {
            return url.trim();
        }
    }
    return '';
}
