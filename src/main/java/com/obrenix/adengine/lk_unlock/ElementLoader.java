/*
 * Builds the on-screen elements for one owner tag from an XmlPullParser and then drives their
 * visibility. parseChildren walks the events and, through a map from tag name to parse method,
 * creates a target per recognised tag. Each element that parses is attached to parentGroup when
 * one is set, or otherwise to the shared container, and is kept in children. start shows the kept
 * elements and fires the optional trigger. setActive hides them again, and setSize resizes them.
 * setParentGroup has to be called before parseChildren to take effect.
 */
package com.obrenix.adengine.lk_unlock;

import com.obrenix.adengine.lk_command.TriggerCommand;
import com.obrenix.adengine.lk_sdk.AdConfig2;
import com.obrenix.adengine.lk_sdk.interfaces.Callback;
import com.obrenix.adengine.lk_sdk.interfaces.Element;
import com.obrenix.adengine.lk_view.BitmapTarget;
import com.obrenix.adengine.lk_view.FrameTarget;
import com.obrenix.adengine.lk_view.GroupTarget;
import com.obrenix.adengine.lk_view.ImageNumberTarget;
import com.obrenix.adengine.lk_view.TargetContainer;
import com.obrenix.adengine.lk_view.TextTarget;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;


public class ElementLoader  {

    /**
     * Read at parse time only, so setting it after parseChildren does not move elements already
     * attached to the container.
     */
    protected GroupTarget parentGroup;
    /**
     * Holds at most one trigger. Each Trigger tag replaces the previous one, and a Trigger that
     * fails to parse sets it to null even if an earlier one succeeded.
     */
    private TriggerCommand trigger;
    private TargetContainer container;
    /**
     * Every element that parsed successfully, in document order; start, setSize and setActive walk
     * this list.
     */
    private ArrayList<Element> children;
    /**
     * Keys are exact tag names; a tag without an entry gets no element.
     */
    private HashMap<String, Callback<XmlPullParser, Void>> handlers;
    private boolean started;
    private AdConfig2 context;

    public ElementLoader(AdConfig2 context) {
        this.context = context;
        container = context.targetContainer;
        children = new ArrayList<>();
        registerHandlers();
    }

    private void registerHandlers() {
        handlers = new HashMap<>();
        handlers.put("Image", new Callback<XmlPullParser, Void>() {
            @Override
            public Void call(XmlPullParser i) {
                parseImage(i);
                return null;
            }
        });

        handlers.put("Frame", new Callback<XmlPullParser, Void>() {
            @Override
            public Void call(XmlPullParser i) {
                parseFrame(i);
                return null;
            }
        });

        handlers.put("Text", new Callback<XmlPullParser, Void>() {
            @Override
            public Void call(XmlPullParser i) {
                parseText(i);
                return null;
            }
        });

        handlers.put("ImageNumber", new Callback<XmlPullParser, Void>() {
            @Override
            public Void call(XmlPullParser i) {
                parseImageNumber(i);
                return null;
            }
        });

        handlers.put("Group", new Callback<XmlPullParser, Void>() {
            @Override
            public Void call(XmlPullParser i) {
                parseGroup(i);
                return null;
            }
        });

        handlers.put("Trigger", new Callback<XmlPullParser, Void>() {
            @Override
            public Void call(XmlPullParser i) {
                parseTrigger(i);
                return null;
            }
        });
    }

    /**
     * Groups reach the container through addGroup rather than addElement. An element whose parse
     * returns false is dropped and reaches neither the container nor children; the other parse
     * methods follow the same pattern.
     */
    private void parseGroup(XmlPullParser i) {
        GroupTarget child = new GroupTarget(context);
        boolean isGood = child.parseGroup(i, "Group");
        if(isGood) {
            if (parentGroup != null) child.setGroup(parentGroup);
            else container.addGroup(child);
            children.add(child);
        }
    }

    private void parseText(XmlPullParser i) {
        TextTarget child = new TextTarget(context);
        boolean isGood = child.parse(i, "Text");
        if(isGood) {
            if (parentGroup != null) child.setGroup(parentGroup);
            else container.addElement(child);
            children.add(child);
        }
    }

    private void parseImage(XmlPullParser i) {
        BitmapTarget child = new BitmapTarget(context);
        boolean isGood = child.parse(i, "Image");
        if(isGood) {
            if (parentGroup != null) child.setGroup(parentGroup);
            else container.addElement(child);
            children.add(child);
        }
    }

    private void parseImageNumber(XmlPullParser i) {
        ImageNumberTarget child = new ImageNumberTarget(context);
        boolean isGood = child.parse(i, "ImageNumber");
        if(isGood) {
            if (parentGroup != null) child.setGroup(parentGroup);
            else container.addElement(child);
            children.add(child);
        }
    }

    private void parseFrame(XmlPullParser i) {
        FrameTarget child = new FrameTarget(context);
        boolean isGood = child.parse(i, "Frame");
        if(isGood) {
            if (parentGroup != null) child.setGroup(parentGroup);
            else container.addElement(child);
            children.add(child);
        }
    }

    private void parseTrigger(XmlPullParser i) {
        trigger = new TriggerCommand(context);
        boolean isGood = trigger.parse(i, "Trigger");
        if(!isGood) trigger = null;
    }



    /**
     * Elements are made fully opaque, full scale and reported before the trigger fires. started
     * becomes true even when there are no children or no trigger.
     */
    public void start() {
        for(Element e : children) {
            e.setAlpha(1.0f);
            e.setScale(1.0f);
            e.report_sign(); //显示元素
        }
        if(trigger != null) trigger.fire();
        started = true;
    }

    public void setSize(float w, float h) {
        for(Element e : children) {
            e.setSize(w, h);
        }
    }

    public void setParentGroup(GroupTarget parentGroup) {
        this.parentGroup = parentGroup;
    }

    /**
     * Whatever isActive is, every element ends with alpha and scale 0 and started ends false; the
     * flag only chooses activate or icon_clear. So start is what makes them visible again.
     */
    public void setActive(boolean isActive) {
        for(Element e : children) {
            if(isActive) e.activate();
            else e.icon_clear();
            e.setAlpha(0.0f);
            e.setScale(0.0f);
        }
        started = false;
    }


    /**
     * Returns true at the first END_TAG named owner. Reaching END_DOCUMENT, or any Throwable,
     * returns false, and elements parsed up to that point stay in place. A tag without a handler
     * is not skipped as a whole: tags nested inside it are still visited and dispatched.
     */
    public boolean parseChildren(XmlPullParser i, String owner) {
        try {
            int evt;
            while ((evt = i.next()) != XmlPullParser.END_DOCUMENT) {
                if (evt == XmlPullParser.START_TAG) {
                    String tag = i.getName();
                    Callback<XmlPullParser, Void> handler = handlers.get(tag);

                    if (handler != null) {
                        handler.call(i);
                    }
                } else if (evt == XmlPullParser.END_TAG) {
                    String name = i.getName();
                    // An end tag with the owner's name ends parsing even if it sits deeper inside
                    // the owner.
                    if (name.equals(owner)) return true;
                }

            }
        } catch(Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isStarted() {
        return started;
    }
}
