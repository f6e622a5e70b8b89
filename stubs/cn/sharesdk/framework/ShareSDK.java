// Stand-in for ShareSDK's entry, cn.sharesdk.framework.ShareSDK: hands out the stand-in platform of a name.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
