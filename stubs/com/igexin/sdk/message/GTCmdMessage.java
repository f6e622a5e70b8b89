// Stand-in for Getui's command result, com.igexin.sdk.message.GTCmdMessage (the stand-in reports none).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
