/*
 * Saves and loads one object with Java serialization at the path folder + name, so folder must end
 * with a separator.
 */
package com.alnora.gwfttx.trace;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of an object to the file folder + name.
 */
public class SerializabelUtil {

	public static void SaveObject(String folder, String name, Object obj) throws Exception {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(folder + name));
		// Exceptions reach the caller, and the finally closes the stream either way.
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}

	public static Object ReadObject(String folder, String name) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(folder + name));
		// The caller casts the result; exceptions propagate, and the finally closes the stream.
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
