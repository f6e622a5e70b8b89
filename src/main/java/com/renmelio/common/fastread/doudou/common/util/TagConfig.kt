/*
 * Builds a log configuration for one tag by copying every print and file setting from the default
 * configuration, then giving the tag its own directory; clone is made public so instances can be
 * copied.
 */
package com.renmelio.common.fastread.doudou.common.util

import sjj.alog.Config
import java.io.File

class TagConfig(newTag: String) : Config(), Cloneable {

  init {
    val defaultConfig = getDefaultConfig()
    printMethod = defaultConfig.printMethod
    consolePrintEnable = defaultConfig.consolePrintEnable
    consolePrintLev = defaultConfig.consolePrintLev
    consolePrintMultiple = defaultConfig.consolePrintMultiple
    consolePrintStackTraceLineNum = defaultConfig.consolePrintStackTraceLineNum
    consolePrintAllLog = defaultConfig.consolePrintAllLog
    tag = newTag
    if (defaultConfig.writeToFileDir != null) {
      // Keeps the parent folder but prefixes the tag, so tag net with a default of /data/logs
      // writes to /data/net_logs.
      writeToFileDir = File(defaultConfig.writeToFileDir.parent, newTag + "_" + defaultConfig.writeToFileDir.name)
    }
    writeToFileDirName = newTag + "_" + defaultConfig.writeToFileDirName
    writeToFile = defaultConfig.writeToFile
    writeToFileLev = defaultConfig.writeToFileLev
    writeToFileMultiple = defaultConfig.writeToFileMultiple
    deleteOldLogFile = defaultConfig.deleteOldLogFile
  }

  @Throws(CloneNotSupportedException::class)
  public override fun clone(): Any {
    return super.clone()
  }
}
