package com.vallenor.library.area;

import android.content.SharedPreferences;
import android.os.Bundle;


import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Service;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.XMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * The church's service times ({@code <service title day startTime endTime/>} children of the
 * area element), and the user's preferred service, kept per church in the preferences.
 */
public class ServicesArea extends AbstractArea {

    public static final String AREA_TYPE = "services";

    private List<Service> services;

    public ServicesArea(Church church, String id) {
        super(church, AREA_TYPE, id);
        setFAIcon(0xf017);
    }

    /**
     * The services, or null when the configuration lists none.
     */
    public List<Service> getServices() {
        return services;
    }

    @Override
    public void initFromXML(Element e) {
        super.initFromXML(e);
        List<Service> list = new ArrayList<>();
        NodeList nodes = e.getElementsByTagName("service");
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
            Element s = (Element) nodes.item(i);
            String start = XMLUtils.getFromXML(s.getAttribute("startTime"));
            String end = s.hasAttribute("endTime") ? XMLUtils.getFromXML(s.getAttribute("endTime")) : start;
            list.add(new Service(XMLUtils.getFromXML(s.getAttribute("title")),
                    XMLUtils.getFromXML(s.getAttribute("day")), start, end));
        }
        services = list.isEmpty() ? null : list;
    }

    /**
     * Shows the service times in a dialog.
     */
    @Override
    public boolean activate(ChurchActivity activity, Bundle extras) {
        List<String> lines = new ArrayList<>();
        if (services != null) {
            for (Service s : services) {
                String time = StringUtils.equals(s.getStartTime(), s.getEndTime())
                        ? String.format("%1$s @ %2$s", s.getDay(), s.getStartTime())
                        : String.format("%1$s @ %2$s - %3$s", s.getDay(), s.getStartTime(), s.getEndTime());
                lines.add(s.getTitle() + "\n" + time);
            }
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity)
                .setTitle(getLongTitle())
                .setItems(lines.toArray(new String[0]), null)
                .setPositiveButton(android.R.string.ok, null);
        activity.showDialog(builder);
        return true;
    }

    private static SharedPreferences prefs() {
        return LibApplication.getInstance().getSettings();
    }

    private static String prefKey(String churchId) {
        return String.format(LibApplication.PREFS_PREFFERED_SERVICE_TEMPLATE, churchId);
    }

    /**
     * The preferred service of the church (its title), or null.
     */
    public static String getPreferedService(String churchId) {
        return prefs().getString(prefKey(churchId), null);
    }

    /**
     * Title of the preferred service, used to find it in the services list.
     */
    public static String getPreferedServiceTitle(String churchId) {
        return getPreferedService(churchId);
    }

    public static void setPreferedService(String churchId, Service service) {
        prefs().edit().putString(prefKey(churchId), service.getTitle()).apply();
    }

    /**
     * Stages the preferred service restored from a backup (null removes it); the caller applies
     * the editor.
     */
    public static void restorePreferedService(SharedPreferences.Editor editor, String churchId, String service) {
        if (service != null)
            editor.putString(prefKey(churchId), service);
        else
            editor.remove(prefKey(churchId));
    }
}
