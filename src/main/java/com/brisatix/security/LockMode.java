package com.brisatix.security;

/**
 * Chooses the flow in LockActivity.start. ChangePass adds no extra.
 */
public enum LockMode {
	/** 用于验证手势密码 */
	VerifyPass,
	/** 用于清除手势密码 */
	ClearPass,
	/** 用于修改手势密码 */
	ChangePass,
}
