package Drawing;

/**
 * One point of a chart series.
 */
public final class Sample {
	public long time;
	public String info;
	public int value;
public Sample(long time, String info, int value) {
	this.time = time;
	this.info = info;
	this.value = value;
}}
