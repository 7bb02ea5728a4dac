/*
 * Exposes channel configuration, device identifiers and extended-function calls to the game
 * through a lazily created singleton. Config reads go straight to AppConfig. Every extended call
 * is first dispatched to plugins under a plugin node. The callFunction family then hands the same
 * request to the adapter's extend object, which the constructor gets once. The callPlugin variants
 * and callAD only dispatch to plugins.
 */
package com.solrolin.netgame.arpg.netsdk;

import android.app.Activity;
import android.util.Log;

import com.solrolin.netgame.arpg.netsdk.apiadapter.IAdapterFactory;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginManager;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginNode;
import com.solrolin.netgame.arpg.netsdk.utility.AdapterFactoryProvider;
import com.solrolin.netgame.arpg.netsdk.utility.AppConfig;
import com.solrolin.netgame.arpg.netsdk.utility.DeviceIdProvider;
import com.solrolin.netgame.arpg.netsdk.utility.NodeUploader;

public class Extend {
    /**
     * Built on the first getInstance call and then reused for every later call.
     */
    private static Extend instance = null;
    private IAdapterFactory adapterFactory = null;

    private Extend() {
        // Every adapter-backed method below uses this one factory reference.
        adapterFactory = AdapterFactoryProvider.getAdapterFactory();
    }

    public static Extend getInstance() {
        if (instance == null) {
            instance = new Extend();
        }
        return instance;
    }

    /**
     * @return 返回渠道类型
     */
    public int getChannelType() {
        return AppConfig.getInstance().getCheckChannelType();
    }

    public int getParentChannelType() {
        String parent = AppConfig.getInstance().getConfigValue("parent_channelcode");
        // An empty parent_channelcode falls back to the channel's own type; otherwise the text is
        // parsed, so "12" gives 12 and non-numeric text throws NumberFormatException.
        return parent.equals("") ? AppConfig.getInstance().getChannelType() : Integer.valueOf(parent);
    }

    public String getExtrasConfig(String key) {
        return AppConfig.getInstance().getConfigValue(key);
    }

    /**
     * 获取设备ID
     */
    public String getDeviceID(Activity activity) {
        String deviceID = "";

        try {
            // Any exception from the provider is only logged, so callers get "" instead of an
            // exception.
            deviceID = DeviceIdProvider.getInstance(activity).getDeviceId();
        } catch (Exception ex) {
            Log.e("quick", "getDeviceID erro" + ex.toString());
        }


        return deviceID;
    }

    /**
     * 获取OAID
     */
    public String getOAID(Activity activity) {
        String oaid = "";
        try {
            // The activity argument is not used; as with the device ID, a failure is logged and ""
            // is returned.
            oaid = AppConfig.getInstance().getOaid();
        } catch (Exception ex) {
            Log.e("quick", "getOaid erro" + ex.toString());
        }

        return oaid;
    }

    /**
     * @param extendFuncType 见FuncType
     * @return boolean, 如果返回false，则扩展功能未被支持 <br />
     * 		   返回true，则扩展功能已被支持
     */
    public boolean isFunctionSupported(int extendFuncType) {
        // Real-name registration is reported as supported without asking the adapter; every other
        // type is answered by the adapter.
        if (extendFuncType == FuncType.REAL_NAME_REGISTER) {
            return true;
        }
        return adapterFactory.adtExtend().isFunctionSupported(extendFuncType);
    }

    // ==================uploadNode function====================
    public void uploadNode(Activity activity, String eventCode, String eventParams) {
        // This overload passes a null device ID to the uploader.
        NodeUploader.upload(activity, eventCode, eventParams, null);
    }

    public void uploadNode(Activity activity, String eventCode, String eventParams, String deviceID) {
        NodeUploader.upload(activity, eventCode, eventParams, deviceID);
    }


    /**
     * 调用插件功能
     */
    public void callPlugin(Activity activity, int funcType, Object... in) {
        Log.d("BaseLib1","callPlugin  funcType : " + funcType);
        PluginManager.getInstance().dispatch(
                PluginNode.AT_CALL_EXTEND_FUNCTION,
                activity, funcType, in);
    }

    /**
     * 调用插件功能（带参数）
     */
    public void callPlugin(Activity activity, int funcType, final BaseCallBack baseCallBack, Object... obj) {
        Log.d("BaseLib2","callPlugin  funcType : " + funcType);
        // Unlike the first overload, the callback goes first and the activity, type and arguments
        // are packed into one array after it.
        PluginManager.getInstance().dispatch(
                PluginNode.AT_CALL_EXTEND_FUNCTION,
                baseCallBack, new Object[]{activity, funcType, obj});
    }

    /**
     * 调用插件功能（带参数）
     */
    public void callPluginAD(Activity activity, int funcType, final BaseCallBack baseCallBack, Object... obj) {
        Log.d("BaseLib3","callPlugin  funcType : " + funcType);
        // Builds exactly the same dispatch as callPlugin with a callback.
        PluginManager.getInstance().dispatch(
                PluginNode.AT_CALL_EXTEND_FUNCTION,
                baseCallBack, new Object[]{activity, funcType, obj});
    }

    /**
     * 调用广告相关插件，区分adType
     */
    public void callAD(Activity activity, int adType, String adParams,final BaseCallBack baseCallBack, Object... obj) {
        Log.d("BaseLib3","callPlugin  funcType : " + adType);
        // Uses the CALL_AD node with the activity first, followed by the ad type, its parameters,
        // the callback and the extra arguments.
        PluginManager.getInstance().dispatch(
                activity, PluginNode.CALL_AD, adType, adParams, baseCallBack, obj);
    }

    /**
     * 调用插件功能（无参数有返回值）
     */
    public String callFunction(Activity activity, int funcType) {
        // Plugins are told first; the string returned to the caller comes only from the adapter.
        PluginManager.getInstance().dispatch(
                PluginNode.AT_CALL_EXTEND_FUNCTION,
                activity, funcType);
        return adapterFactory.adtExtend().callFunction(activity, funcType);
    }

    /**
     * 调用插件功能（带参数）
     */
    public void callFunctionWithParams(Activity activity, int funcType, Object... obj) {
        PluginManager.getInstance().dispatch(
                PluginNode.AT_CALL_EXTEND_FUNCTION,
                activity, funcType, obj);
        adapterFactory.adtExtend().callFunctionWithParams(activity, funcType, obj);
    }

    /**
     * 调用插件功能（带参数）
     */
    public void callFunctionWithParamsCallBack(Activity activity, int funcType, final BaseCallBack baseCallBack, Object... obj) {
        PluginManager.getInstance().dispatch(
                PluginNode.AT_CALL_EXTEND_FUNCTION,
                activity, funcType, obj);

        // For real-name registration, plugins also get function type 10087 with the current user
        // info, before the adapter runs the request.
        if (funcType == FuncType.REAL_NAME_REGISTER) {
            PluginManager.getInstance().dispatch(
                    PluginNode.AT_CALL_EXTEND_FUNCTION,
                    activity, 10087, new Object[]{User.getInstance().getUserInfo()});
        }
        adapterFactory.adtExtend().callFunctionWithParamsCallBack(activity, funcType, baseCallBack, obj);
    }
}
