/*
 * Holds one module's configuration: a single string set at construction and read back through
 * getNormal. The class is Serializable.
 */
package com.zenbefen.android.library.basehz.bean;

import java.io.Serializable;

/**
 * 模块配置：模块使用的Fragment类名
 */
public class ModuleBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String normal;

	public ModuleBean(String normal) {
		this.normal = normal;
	}

	public String getNormal() {
		return normal;
	}
}
