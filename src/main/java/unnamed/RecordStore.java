/*
 * Wraps MIDP record stores by name. Each call opens the store with create set, does one thing and
 * closes it, so no handle is kept and reading a missing store creates it empty. Failures leave an
 * empty array behind or nothing written.
 */
package unnamed;

/**
 * The game's record stores. Records are numbered from 1 in the order they are added; ints are
 * kept as four bytes, high byte first. Record-store errors are printed here, so callers hold no
 * try blocks.
 */
public class RecordStore {

	public static boolean exists(String name) {
		// listRecordStores returns null when the suite has no stores yet, so the loop checks for
		// null first.
		String[] names = javax.microedition.rms.RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(name)) {
				return true;
			}
		}
		return false;
	}

	public static void create(String name) {
		try {
			javax.microedition.rms.RecordStore.openRecordStore(name, true).closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void delete(String name) {
		try {
			javax.microedition.rms.RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void addByte(String name, byte value) {
		addBytes(name, new byte[] { value });
	}

	public static void addBytes(String name, byte[] bytes) {
		try {
			javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
			store.addRecord(bytes, 0, bytes.length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the three-argument writeInt, this one appends a new four-byte record instead of
	 * replacing one.
	 */
	public static void writeInt(String name, int value) {
		addBytes(name, intBytes(value));
	}

	public static byte[] readBytes(String name, int id) {
		try {
			javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
			byte[] bytes = store.getRecord(id);
			store.closeRecordStore();
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		}
	}

	/**
	 * A one-byte record reads as that byte.
	 */
	public static int readInt(String name, int id) {
		byte[] bytes = readBytes(name, id);
		if (bytes.length < 4) {
			// A one-byte record is sign-extended, so a stored 0xFF reads as -1. Two or three bytes
			// also read as just the first, and an empty array reads as 0. Four bytes 00 00 01 2C
			// read as 300.
			return bytes.length == 0 ? 0 : bytes[0];
		}
		return (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 | (bytes[3] & 0xff);
	}

	public static void writeInt(String name, int id, int value) {
		saveBytes(name, id, intBytes(value));
	}

	public static void writeByte(String name, int id, byte value) {
		saveBytes(name, id, new byte[] { value });
	}

	public static void saveBytes(String name, int id, byte[] bytes) {
		try {
			javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
			// setRecord replaces only an existing record; an unknown id throws, is printed, and
			// nothing is stored.
			store.setRecord(id, bytes, 0, bytes.length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static byte[] intBytes(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}
}
