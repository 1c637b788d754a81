// Page side of the app's JS bridge (com.zenvolio.core.jsbridge.BridgeWebView). Messages for the app
// are queued and announced through a hidden frame at vc://; the app fetches them with _fetchQueue,
// whose answer returns at vc://return/_fetchQueue/DATA, and sends its own with
// _handleMessageFromNative.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var queue = [];
    var handlers = {};
    var callbacks = {};
    var uniqueId = 1;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function go(url) {
        frame.src = url;
    }

    function send(message) {
        queue.push(message);
        go('vc://queue_message/');
    }

    function callHandler(handlerName, data, responseCallback) {
        var message = {handlerName: handlerName, data: data};
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            callbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        send(message);
    }

    function _fetchQueue() {
        var json = JSON.stringify(queue);
        queue = [];
        go('vc://return/_fetchQueue/' + encodeURIComponent(json));
    }

    function _handleMessageFromNative(messageJSON) {
        var message = JSON.parse(messageJSON);
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
                delete callbacks[message.responseId];
            }
            return;
        }
        var handler = handlers[message.handlerName] || bridge.defaultHandler;
        if (handler) {
            handler(message.data, function (responseData) {
                if (message.callbackId) {
                    send({responseId: message.callbackId, responseData: responseData});
                }
            });
        }
    }

    function imageUrls() {
        var images = document.getElementsByTagName('img');
        var urls = [];
        for (var i = 0; i < images.length; i++) {
            urls.push(images[i].src);
        }
        return urls;
    }

    var bridge = {
        defaultHandler: null,
        init: function (handler) {
            bridge.defaultHandler = handler;
        },
        send: function (data, responseCallback) {
            callHandler(null, data, responseCallback);
        },
        callHandler: callHandler,
        registerHandler: function (handlerName, handler) {
            handlers[handlerName] = handler;
        },
        _fetchQueue: _fetchQueue,
        _handleMessageFromNative: _handleMessageFromNative,
        getFirstImgUrl: function () {
            go('img:' + (imageUrls()[0] || ''));
        },
        getH5ImgUrls: function () {
            go('imgs:' + imageUrls().join(','));
        }
    };
    window.WebViewJavascriptBridge = bridge;
    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = bridge;
    document.dispatchEvent(readyEvent);
})();
