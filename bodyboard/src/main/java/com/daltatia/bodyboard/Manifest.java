package com.daltatia.bodyboard;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest { 
 	public static final class permission { 
		/**
		 * Full permission name that code refers to through this constant.
		 */
		public static final String C2D_MESSAGE = "com.example.gcm.permission.C2D_MESSAGE";          
		}
	}
