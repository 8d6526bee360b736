/*
 * Holds an integer together with a min, a max and a step, persisted as four ints after a type
 * byte. setValue ignores values outside the range, but the constructor, readFrom and copyFrom
 * store the value as given without checking it.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BoundedValue implements Persistable {
	private int min;
	private int max;
	private int value;

	private int step;

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	public int getValue() {
		return value;
	}

	public int getStep() {
		return step;
	}

	public void setValue(int newValue) {
		// Bounds are inclusive: with min 0 and max 10, a value of 10 is stored and 11 is dropped
		// silently.
		if (newValue < min || newValue > max) return;

		value = newValue;
	}


	public BoundedValue(int min, int max, int value, int step) {
		this.min = min;
		this.max = max;
		this.value = value;
		this.step = step;
	}

	public BoundedValue() {
	}


	public void readFrom(DataInputStream ds) throws IOException {
		min = ds.readInt();
		max = ds.readInt();
		value = ds.readInt();
		step = ds.readInt();
	}

	public int writeTo(DataOutputStream ds) throws IOException {
		// Always 17 bytes, returned even when ds is null.
		final int size = 1 + 4 + 4 + 4 + 4;	// type, min, max, value, step

		if (ds != null) {
			ds.writeByte(53);

			ds.writeInt(min);
			ds.writeInt(max);
			ds.writeInt(value);
			ds.writeInt(step);
		}

		return size;
	}

	public void copyFrom(BoundedValue other) {
		this.min = other.min;
		this.max = other.max;
		this.value = other.value;
		this.step = other.step;
	}
}
