package com.vallenor.library;

import android.util.Log;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.MoreArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.StringUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates churches (one object per church id, cached) and builds their areas from the
 * {@code <area>} elements of the church configuration: the element's {@code type} picks the area
 * class, then the area reads its own attributes in {@code initFromXML}.
 */
public class ChurchAreaBuilder {

    private static final String TAG = ChurchAreaBuilder.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Area classes of the library, by simple name in com.vallenor.library.area. Each declares its
     * type in a static AREA_TYPE field.
     */
    private static final String[] AREA_CLASSES = {
            "HomeArea", "MoreArea", "MultiCampusArea", "AboutUsArea", "ServicesArea", "SettingsArea",
            "AlertsArea", "LinkArea", "BlogsArea", "PhotosArea", "DownloadsArea", "GivingArea",
            "GivingHistoryArea", "EventsArea", "VideosArea", "NotesArea", "PageLayoutArea",
            "SermonSeriesListArea", "SermonSeriesArea", "BibleArea",
            "PeopleGroupsArea", "GroupsChatsArea", "LiveStreamVideoArea", "UserProfileArea",
            "UserDetailsArea"
    };

    /**
     * Areas every church has even when its configuration does not list them (the user hub
     * screens).
     */
    private static final String[] BUILT_IN_TYPES = {"user-profile", "my-details"};

    protected final LibApplication application;
    private final Map<String, Church> churches = new HashMap<>();
    private final Map<String, Class<? extends AbstractArea>> areaClasses = new HashMap<>();

    public ChurchAreaBuilder(LibApplication application) {
        this.application = application;
        for (String name : AREA_CLASSES) {
            try {
                Class<?> c = Class.forName("com.vallenor.library.area." + name);
                Object type = c.getField("AREA_TYPE").get(null);
                registerArea((String) type, c.asSubclass(AbstractArea.class));
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.w(TAG, "Area class " + name + " not available: " + e);
            }
        }
    }

    /**
     * Maps an area type of the configuration to the class that implements it (apps may add or
     * replace types).
     */
    protected void registerArea(String type, Class<? extends AbstractArea> areaClass) {
        areaClasses.put(type, areaClass);
    }

    /**
     * The church object for that id: the same object for the same id until the cache is cleared.
     * It is not loaded; see LibApplication.loadChurchFull / loadChurchInfo.
     */
    public synchronized Church createChurch(String churchId) {
        Church church = churches.get(churchId);
        if (church == null) {
            church = new Church(churchId);
            churches.put(churchId, church);
        }
        return church;
    }

    public synchronized void clearChurchCache() {
        churches.clear();
    }

    /**
     * Replaces the church's areas with those of the configuration root element, in document
     * order (the first becomes the home area), then adds the built-in areas and the "More" area
     * when some area goes in the more menu. An area already built with the same id and class is
     * kept (read again from its element), so screens showing it keep its loaded entries.
     */
    public void buildAreas(Church church, Element root) {
        Map<String, AbstractArea> built = new HashMap<>();
        for (AbstractArea area : church.getAreas()) built.put(area.getId(), area);
        church.clearAreas();
        NodeList nodes = root.getElementsByTagName("area");
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) continue;
            Element e = (Element) node;
            String type = e.getAttribute("type");
            String id = e.getAttribute("id");
            if (StringUtils.isBlank(id)) id = type;
            AbstractArea area = built.get(id);
            if (area == null || area.getClass() != areaClasses.get(type)) area = createArea(church, type, id);
            if (area == null) {
                Log.w(TAG, "buildAreas() unknown area type: " + type);
                continue;
            }
            area.initFromXML(e);
            church.addArea(area, -1);
        }

        for (String type : BUILT_IN_TYPES) {
            if (church.getAreaByType(type) == null) {
                AbstractArea area = createArea(church, type, type);
                if (area != null) church.addArea(area, -1);
            }
        }

        if (church.getAreaByType(MoreArea.AREA_TYPE) == null) {
            for (AbstractArea area : church.getAreas()) {
                if (area.isShowInMoreList()) {
                    church.addArea(MoreArea.getDefault(church), -1);
                    break;
                }
            }
        }
    }

    /**
     * A new area of the type, or null for an unknown type. Area classes take (Church, id), or
     * (Church, type, id) when they have no such constructor.
     */
    public AbstractArea createArea(Church church, String type, String id) {
        Class<? extends AbstractArea> c = areaClasses.get(type);
        if (c == null) return null;
        try {
            for (Constructor<?> ctor : c.getConstructors()) {
                Class<?>[] params = ctor.getParameterTypes();
                if (params.length == 2 && params[0] == Church.class && params[1] == String.class)
                    return (AbstractArea) ctor.newInstance(church, id);
            }
            for (Constructor<?> ctor : c.getConstructors()) {
                Class<?>[] params = ctor.getParameterTypes();
                if (params.length == 3 && params[0] == Church.class && params[1] == String.class && params[2] == String.class)
                    return (AbstractArea) ctor.newInstance(church, type, id);
            }
            Log.w(TAG, "createArea() no usable constructor in " + c.getName());
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "createArea() " + type + " failed", e);
        }
        return null;
    }
}
