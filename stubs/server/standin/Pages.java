/*
 * Part of the server stand-in: the small H5 pages its data names.
 */
package standin;

class Pages {

    static String page(String name, String host) {
        String body;
        if (name.equals("ad.html")) {
            body = "<h1>装修季特惠</h1><p><a id=\"detail\" href=\"" + host + "h5/ad_detail.html\">查看详情</a></p>";
        } else if (name.equals("ad_detail.html")) {
            body = "<h1>特惠详情</h1><p>全屋设计八折。<a href=\"tel:4000000000\">电话咨询</a></p>";
        } else if (name.startsWith("service_")) {
            body = "<h1>" + name.replace(".html", "") + "</h1>"
                    + "<p><a href=\"javascript:wjkjNative.logEvent('{\\\"SERVICE_CLICK\\\":1}');"
                    + "wjkjNative.jumpTo('{\\\"wjapp_open_urlstring\\\":\\\"" + host + "h5/service_detail.html\\\"}')\">了解详情</a></p>";
        } else if (name.equals("reg_note.html")) {
            body = "<h1>用户注册协议</h1><p>使用本应用即表示同意本协议。</p>";
        } else {
            body = "<h1>" + name.replace(".html", "") + "</h1>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name.replace(".html", "")
                + "</title></head><body>" + body + "</body></html>";
    }
}
