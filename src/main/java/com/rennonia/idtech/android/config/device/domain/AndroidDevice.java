/*
 * Holds one phone's audio-jack reader settings as Gson reads them from the server response, each
 * field filled from the hyphenated JSON key in its annotation. Numeric fields are boxed Integers,
 * so a missing key stays null. GetAndroidConfigurationTaskResponseHandler.map reads that null as
 * "keep the profile's value" rather than zero. supportStatuses stays a raw string until
 * convertSupportStatuses parses it.
 */
package com.rennonia.idtech.android.config.device.domain;

import com.google.gson.annotations.SerializedName;

public class AndroidDevice {

    /**
     * Narrowed with byteValue when mapped, so only the low eight bits reach the profile.
     */
    @SerializedName("shuttle-channel")
    Integer shuttleChannel;

    /**
     * Cast to short when mapped, as are use-voice-recognition, direct-output-wave, both power-up
     * fields, force-headset and reverse-audio-events. Values beyond the short range wrap.
     */
    @SerializedName("volume-adjust")
    Integer volumeAdjust;

    /**
     * Passed to the profile without a cast, as are output-frequency, baud-rate and both buffer
     * sizes.
     */
    @SerializedName("input-frequency")
    Integer inputFrequency;

    @SerializedName("output-frequency")
    Integer outputFrequency;

    @SerializedName("baud-rate")
    Integer baudRate;

    @SerializedName("use-voice-recognition")
    Integer useVoiceRecognition;

    @SerializedName("record-buffer-size")
    Integer recordBufferSize;

    @SerializedName("record-read-buffer-size")
    Integer recordReadBufferSize;

    @SerializedName("direct-output-wave")
    Integer directOutputWave;

    @SerializedName("powerup-when-swipe")
    Integer powerupWhenSwipe;

    /**
     * The default profile uses 300 here. A null value in a response device does not fall back to
     * 300; it keeps the new profile's own value.
     */
    @SerializedName("powerup-last-before-command")
    Integer powerupLastBeforeCmd;

    @SerializedName("force-headset")
    Integer forceHeadset;

    @SerializedName("reverse-audio-events")
    Integer reverseAudioEvents;

    /**
     * Semicolon-separated key=value pairs such as um2=s. Keys um2g, ump, um2, shuttle and unipay
     * are recognised, with values u, s and m. When this is null, the handler uses
     * DEFAULT_SUPPORT_STATUS.
     */
    @SerializedName("support-statuses")
    String supportStatuses;

    public String getSupportStatuses() {
        return supportStatuses;
    }

    public void setSupportStatuses(String supportStatuses) {
        this.supportStatuses = supportStatuses;
    }

    public Integer getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(Integer baudRate) {
        this.baudRate = baudRate;
    }

    public Integer getInputFrequency() {
        return inputFrequency;
    }

    public void setInputFrequency(Integer inputFrequency) {
        this.inputFrequency = inputFrequency;
    }

    public Integer getOutputFrequency() {
        return outputFrequency;
    }

    public void setOutputFrequency(Integer outputFrequency) {
        this.outputFrequency = outputFrequency;
    }

    public Integer getRecordBufferSize() {
        return recordBufferSize;
    }

    public void setRecordBufferSize(Integer recordBufferSize) {
        this.recordBufferSize = recordBufferSize;
    }

    public Integer getRecordReadBufferSize() {
        return recordReadBufferSize;
    }

    public void setRecordReadBufferSize(Integer recordReadBufferSize) {
        this.recordReadBufferSize = recordReadBufferSize;
    }

    public Integer getVolumeAdjust() {
        return volumeAdjust;
    }

    public void setVolumeAdjust(Integer volumeAdjust) {
        this.volumeAdjust = volumeAdjust;
    }

    public Integer getDirectOutputWave() {
        return directOutputWave;
    }

    public void setDirectOutputWave(Integer directOutputWave) {
        this.directOutputWave = directOutputWave;
    }

    public Integer getUseVoiceRecognition() {
        return useVoiceRecognition;
    }

    public void setUseVoiceRecognition(Integer useVoiceRecognition) {
        this.useVoiceRecognition = useVoiceRecognition;
    }

    public Integer getShuttleChannel() {
        return shuttleChannel;
    }

    public void setShuttleChannel(Integer shuttleChannel) {
        this.shuttleChannel = shuttleChannel;
    }


    public Integer getPowerupWhenSwipe() {
        return powerupWhenSwipe;
    }

    public void setPowerupWhenSwipe(Integer powerupWhenSwipe) {
        this.powerupWhenSwipe = powerupWhenSwipe;
    }

    public Integer getPowerupLastBeforeCmd() {
        return powerupLastBeforeCmd;
    }

    public void setPowerupLastBeforeCmd(Integer powerupLastBeforeCmd) {
        this.powerupLastBeforeCmd = powerupLastBeforeCmd;
    }

    public Integer getForceHeadset() {
        return forceHeadset;
    }

    public void setForceHeadset(Integer forceHeadset) {
        this.forceHeadset = forceHeadset;
    }

    public Integer getReverseAudioEvents() {
        return reverseAudioEvents;
    }

    public void setReverseAudioEvents(Integer reverseAudioEvents) {
        this.reverseAudioEvents = reverseAudioEvents;
    }

}
