/*
 * Wraps one stack frame as a JSONObject with its position, text and address.
 */
package com.valdanor.report;

import org.json.JSONException;
import org.json.JSONObject;

public class StackFrameBuilder {
   /**
    * index is stored exactly as given; a null frame or address leaves that key out.
    */
   public static JSONObject buildStackFrame(String frame, String address, int index) {
       JSONObject stackFrame = new JSONObject();
       try {
           stackFrame.put("index", index);
           stackFrame.put("frame", frame);
           stackFrame.put("address", address);
       } catch (JSONException e) {
           e.printStackTrace();
       }
       return stackFrame;
   }
}
