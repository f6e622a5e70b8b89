package com.renmelio.personal.fastread.doudou.module.personal.activity

const val PHONE = "phone"
const val UNBIND = "UNBIND"
