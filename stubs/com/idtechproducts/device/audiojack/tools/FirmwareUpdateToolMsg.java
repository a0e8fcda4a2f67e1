// Stand-in for the IDTech card-reader SDK: the callbacks of a reader firmware update.
package com.idtechproducts.device.audiojack.tools;

public interface FirmwareUpdateToolMsg {
	void onReceiveMsgChallengeResult(int result, byte[] data);

	void onReceiveMsgUpdateFirmwareProgress(int progress);

	void onReceiveMsgUpdateFirmwareResult(int result);
}
