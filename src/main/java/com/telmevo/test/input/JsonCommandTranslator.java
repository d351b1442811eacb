/*
 * Parses one JSON command line of the form {"command": name, "args": {...}}, dispatches it by name
 * to a CommandListener, and encodes any result as a JSON string holding one field. Named commands
 * map to fixed listener calls. The "invoke" command reaches any public listener method through
 * reflection, building the method signature from the runtime classes of the argument values. A
 * null return means no reply: unknown names, putText, touchListItem, itemElement, the scroll
 * commands and runUnitTests produce none, and the makeResponse helpers return null when encoding
 * fails.
 */
package com.telmevo.test.input;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A CommandTranslator that understands JSON commands.
 * 
 *
 */
public class JsonCommandTranslator extends CommandTranslator {

    String doCommand(String jsonSource, CommandListener listener) {
        // Stays null for commands that send no reply, and in that case the socket source writes
        // nothing back to the client.
        String response = null;
        
        try {
            JSONObject jsonCommand = new JSONObject(jsonSource);
            String commandName = jsonCommand.getString("command");

            // This is read before dispatch, so every command must carry an "args" object, even
            // getCurrentForm or gc, which ignore it; otherwise the JSONException branch replies
            // with an error. Exceptions other than JSONException that listener calls throw are not
            // caught here, except inside invoke.
            JSONObject jsonArgs = jsonCommand.getJSONObject("args");
            
            if ("touch".equals(commandName)){
                // optString gives an empty string for a missing key, so a non-empty id takes
                // precedence and the label is used only without one. For example {"label":"OK"}
                // calls doTouchByLabel("OK"). With neither key, no touch is attempted and status
                // false is reported.
                String id = jsonArgs.optString("id");
                String label = jsonArgs.optString("label");
                boolean status = false;
                if (!"".equals(id)) {
                    status = listener.doTouchById(id);
                } else if (!"".equals(label)) {
                    status = listener.doTouchByLabel(label);
                }
                response = makeResponse("status", status);
            }
            else if ("putText".equals(commandName)) {
                String id = jsonArgs.getString("id");
                String text = jsonArgs.getString("text");
                // optBoolean defaults to false when showKeyboard is absent; this command sends no
                // reply.
                boolean showKeyboard = jsonArgs.optBoolean("showKeyboard");
                listener.putTextById(id, text, showKeyboard);
            }
            else if ("touchListItem".equals(commandName)) {
                String listId = jsonArgs.getString("listId");
                // getInt throws JSONException when index is missing or not numeric, which turns
                // into an error reply.
                int index = jsonArgs.getInt("index");
                listener.doTouchOnItem(listId, index);
            }
            else if ("itemElement".equals(commandName)) {
                String listId = jsonArgs.getString("listId");
                int index = jsonArgs.getInt("index");
                String id = jsonArgs.getString("id");
                listener.doTouchItemElement(listId, index, id);
            }
            else if ("scrollUp".equals(commandName)) {
                String listId = jsonArgs.getString("listId");
                listener.doScrollUp(listId);
            }
            else if ("scrollDown".equals(commandName)) {
                String listId = jsonArgs.getString("listId");
                listener.doScrollDown(listId);
            }
            else if ("getCurrentForm".equals(commandName)) {
                String form = listener.getCurrentForm();
                response = makeResponse("formName", form);
            }
            else if ("verifyElement".equals(commandName)) {
                String id = jsonArgs.optString("id");
                String label = jsonArgs.optString("label");
                // This will make sure that only a single verification is performed.
                boolean status = false;
                if (!"".equals(id)) {
                    // The second argument tells the listener whether the string is a label (true)
                    // or an id (false), mirroring the id-first rule used for touch.
                    status = listener.doVerifyElement(id, false);
                } else if (!"".equals(label)) {
                    status = listener.doVerifyElement(label, true);
                }

                response = makeResponse("status", status);
            }
            else if ("getLabelText".equals(commandName)){
                String id = jsonArgs.getString("id");
                String text = listener.doGetLabelText(id);
                response = makeResponse("text", text);
            }
            else if ("getListSize".equals(commandName)){
                String id = jsonArgs.getString("id");
                // Resolves to the int overload of makeResponse, giving for example {"size":3}.
                int size = listener.doGetListSize(id);
                response = makeResponse("size", size);
            }
            else if ("getRuntimeInfo".equals(commandName)){
                RuntimeInfo info = listener.doGetRuntimeInfo();
                response = makeRuntimeInfoResponse(info);
            }
            else if ("gc".equals(commandName)){
                listener.doGC();
                response = makeResponse("status", true);
            }
            else if ("setSettings".equals(commandName)){
                String key = jsonArgs.getString("key");
                // get keeps the parsed JSON type, so the listener receives the value as a String,
                // Boolean, number, JSONObject or JSONArray, as sent.
                Object val = jsonArgs.get("value");
                listener.setSetting(key, val);
                response = makeResponse("status", true);
            }
            else if ("closeKeyboard".equals(commandName)){
                boolean status = listener.closeKeyboard();
                response = makeResponse("status", status);
            }
            else if("runUnitTests".equals(commandName)) {
            	String archive = jsonArgs.getString("archive");
            	String junitCommands = jsonArgs.getString("junitCommands");
            	listener.runUnitTests(archive, junitCommands);            	
            }
            
            // This is a separate if rather than another else-if; since commandName equals at most
            // one literal, the effect is the same.
            if ("invoke".equals(commandName)) {
                String methodName = jsonArgs.getString("method");
                // The argument array is optional; without it, a method with no parameters is
                // looked up.
                JSONArray jsonArray = jsonArgs.optJSONArray("array");
                
                Class[] argsTypes;
                Object[] args;
                if (jsonArray != null) {
                    // Signature and values come from the same array, so argsTypes[i] is the class
                    // of args[i]. For example, ["a", 5] looks up method(String, Integer), so only
                    // methods that declare exactly those classes match, not ones taking a
                    // primitive int.
                    argsTypes = makeSignature(jsonArray);
                    args = makeArgsArray(jsonArray);
                } else {
                    argsTypes = new Class[0];
                    args = new Object[0];
                }
                
                try {
                    // getMethod finds only public methods, including inherited ones, on the
                    // listener's runtime class.
                    Method method = listener.getClass().getMethod(methodName, argsTypes);
                    Object result = method.invoke(listener, args);
                    // A void method yields a null result; put then drops the key, so the reply is
                    // {}.
                    response = makeResponse("result", result);
                } catch (InvocationTargetException e) {
                    // Unwraps the exception thrown by the invoked method itself, so the reply
                    // carries that cause rather than the reflection wrapper.
                    response = makeResponse("error", e.getTargetException());
                } catch (Exception e) {
                    System.out.println(e);
                    response = makeResponse("error", e);
                }
            }
        } catch (JSONException e) {
            System.out.println(e);
            response = makeResponse("error", e);
        }
        return response;
    }
    
    /**
     * Copies the four counters into one object. If a put fails, it returns null, which the caller
     * passes on as no reply.
     */
    private static String makeRuntimeInfoResponse(RuntimeInfo info){
        JSONObject obj = new JSONObject();
        try {
            obj.put("free", info.free);
            obj.put("maxMemory", info.maxMemory);
            obj.put("totalMemory", info.totalMemory);
            obj.put("threadActiveCount", info.threadActiveCount);
            return obj.toString();
        } catch (JSONException e) {
            System.out.println(e);
        }
        return null;
    }
    
    /**
     * All four makeResponse overloads build an object with one field and serialize it, or print
     * the JSONException and return null. Java picks the overload from the static type of the
     * value.
     */
    private static String makeResponse(String field, int value) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(field, value);
            return obj.toString();
        } catch (JSONException e) {
            System.out.println(e);
        }
        
        return null;
    }
    
    private static String makeResponse(String field, String text) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(field, text);
            return obj.toString();
        } catch (JSONException e) {
            System.out.println(e);
        }
        
        return null;
    }

    private static String makeResponse(String field, boolean status) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(field, status);
            return obj.toString();
        } catch (JSONException e) {
            System.out.println(e);
        }
        
        return null;
    }
    
    /**
     * Copies the values in order, so they line up with the classes from makeSignature.
     */
    private Object[] makeArgsArray(JSONArray jsonArray) throws JSONException {
        Object[] result = new Object[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            result[i] = jsonArray.get(i);
        }
        return result;
    }
    
    /**
     * Takes getClass of each element, so the exact class the parser produced for a value becomes
     * the parameter type looked up.
     */
    private Class[] makeSignature(JSONArray jsonArray) throws JSONException {
        Class[] result = new Class[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            result[i] = jsonArray.get(i).getClass();
        }
        
        return result;
    }
    
    /**
     * Used for invoke results and errors, whose static type is Object.
     */
    private static String makeResponse(String field, Object value) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(field, value);
            return obj.toString();
        } catch (JSONException e) {
            System.out.println(e);
        }
        
        return null;
    }
}
