/*
 * Loads the built-in purchase config from an asset: it base64-decodes the file text and
 * deserializes it from JSON into an AppIapConfig, which getConfig then returns.
 */
package com.dradaza.data;

import android.app.Activity;

import com.moogle.gameworks_payment_java.utility.GLog;
import com.moogle.gameworks_payment_java.utility.Utility;

/**
 * 读取内置应用的配置表
 * @see com.dradaza.data.AppIapConfig
 */

public class BinReader
{
    public static final String CONF_NAME =  "iabconfig.bin";

    private AppIapConfig config;

    public BinReader(){
        this.config = new AppIapConfig();
    }

    /**
     * If the decoded text does not start with "{", it logs an error and keeps the previous config,
     * which starts out as an empty one from the constructor.
     */
    public void readBinary(Activity activity, String ResPathName){
        String base64Data =  Utility.decodeBase64(Utility.ReadTextFileFromAssets(activity,ResPathName));
        if(!base64Data.startsWith("{") )
        {
            GLog.LogError("Error Loading binary "+ResPathName+"not a valid format");
            return ;
        }
        config = Utility.JsonDeserialize(base64Data,AppIapConfig.class) ;
        return ;
    }

    public AppIapConfig getConfig(){
        return this.config;
    }
}
