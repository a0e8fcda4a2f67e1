// Stand-in for the IDTech card-reader SDK: an audio-jack reader profile, the settings a reader is connected with.
package com.idtechproducts.device;

public class StructConfigParameters {

	private String modelNumber;
	private ReaderInfo.SupportStatus[] supportStatuses;
	private int baudRate;
	private int frequenceInput;
	private int frequenceOutput;
	private int recordBufferSize;
	private int recordReadBufferSize;
	private short directionOutputWave;
	private short useVoiceRecognition;
	private short powerupLastBeforeCMD;
	private short powerupWhenSwipe;
	private short forceHeadsetPlug;
	private short reverseAudioEvents;
	private short volumeLevelAdjust;
	private byte shuttleChannel;

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public void setSupportStatuses(ReaderInfo.SupportStatus[] supportStatuses) {
		this.supportStatuses = supportStatuses;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	public void setFrequenceInput(int frequenceInput) {
		this.frequenceInput = frequenceInput;
	}

	public void setFrequenceOutput(int frequenceOutput) {
		this.frequenceOutput = frequenceOutput;
	}

	public void setRecordBufferSize(int recordBufferSize) {
		this.recordBufferSize = recordBufferSize;
	}

	public void setRecordReadBufferSize(int recordReadBufferSize) {
		this.recordReadBufferSize = recordReadBufferSize;
	}

	public void setDirectionOutputWave(short directionOutputWave) {
		this.directionOutputWave = directionOutputWave;
	}

	public void setUseVoiceRecognition(short useVoiceRecognition) {
		this.useVoiceRecognition = useVoiceRecognition;
	}

	public void setPowerupLastBeforeCMD(short powerupLastBeforeCMD) {
		this.powerupLastBeforeCMD = powerupLastBeforeCMD;
	}

	public void setPowerupWhenSwipe(short powerupWhenSwipe) {
		this.powerupWhenSwipe = powerupWhenSwipe;
	}

	public void setForceHeadsetPlug(short forceHeadsetPlug) {
		this.forceHeadsetPlug = forceHeadsetPlug;
	}

	public void setReverseAudioEvents(short reverseAudioEvents) {
		this.reverseAudioEvents = reverseAudioEvents;
	}

	public void setVolumeLevelAdjust(short volumeLevelAdjust) {
		this.volumeLevelAdjust = volumeLevelAdjust;
	}

	public void setShuttleChannel(byte shuttleChannel) {
		this.shuttleChannel = shuttleChannel;
	}
}
