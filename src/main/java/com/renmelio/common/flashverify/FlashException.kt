/*
 * Exception carrying an int code and an optional secondary result, which stays 0 unless the
 * three-argument constructor sets it.
 */
package com.renmelio.common.flashverify

class FlashException : Exception
{
	private var resultCode: Int = 0

	val code: Int

	val result: Int
		get() = resultCode

	constructor(code: Int, msg: String, exception: Exception?) : super(msg, exception)
	{
		this.code = code
	}

	constructor(code: Int, msg: String) : super(msg)
	{
		this.code = code
	}

	constructor(code: Int, result: Int, msg: String) : super(msg)
	{
		this.code = code
		resultCode = result
	}

}
