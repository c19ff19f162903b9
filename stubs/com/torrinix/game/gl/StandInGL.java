package com.torrinix.game.gl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Stand-in for the device's OpenGL ES 1 renderer (the host makes no GL surface): a GL10, GL11 and
 * GL11Ext that answers glGenTextures with fresh ids, records every call with its arguments, and
 * draws nothing.
 */
public class StandInGL implements InvocationHandler {
	/**
	 * Each call as its name and arguments, e.g. "glBindTexture [3553, 4]".
	 */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public final GL10 gl = (GL10) Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, this);

	protected int nextTexture = 1;

	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getName().equals("glGenTextures")) {
			int[] ids = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				ids[(Integer) args[2] + i] = nextTexture++;
			}
		}
		calls.add(method.getName() + " " + Arrays.deepToString(args));
		if (method.getReturnType() == int.class) {
			return 0;
		}
		if (method.getReturnType() == boolean.class) {
			return false;
		}
		return null;
	}
}
