package com.vallenor.library;

import android.content.Context;

import com.vallenor.library.util.DeviceUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.HashMap;
import java.util.Map;

/**
 * App settings (shared by every church), read from the settings XML by IOUtils.loadSettings:
 * {@code <settings><setting name="..." value="..."/></settings>}.
 */
public class Config {

    private final Context context;
    private final Map<String, String> settings = new HashMap<>();

    public Config(Context context) {
        this.context = context;
    }

    /**
     * Replaces the settings with those of the settings element.
     */
    public void initFromXML(Element root) {
        Map<String, String> read = new HashMap<>();
        NodeList nodes = root.getElementsByTagName("setting");
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() != Node.ELEMENT_NODE) continue;
            Element e = (Element) n;
            read.put(e.getAttribute("name"), e.getAttribute("value"));
        }
        synchronized (settings) {
            settings.clear();
            settings.putAll(read);
        }
    }

    /**
     * Width (px) banners are drawn at: the full display width.
     */
    public static int getBannerViewWidth(Context context) {
        return DeviceUtil.getDisplayWidth(context);
    }
}
