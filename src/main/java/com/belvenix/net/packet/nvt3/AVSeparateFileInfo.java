/*
 * Replay files split by media. Camera files are named from CAMERA_DATA plus the mode name under
 * the session folder. A client path is set only in AUDIO mode; in other modes localRootClientPath
 * stays null.
 */
package com.belvenix.net.packet.nvt3;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT;
import com.belvenix.net.packet.tran.DOORBELL_DATA_TYPE;

import java.io.File;

public class AVSeparateFileInfo extends ReplayFileInfo {

	public AVSeparateFileInfo(long ownerID, String cameraID, String sessionKey, CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE mode) {
		super(ownerID, cameraID, sessionKey);

		String localFolderPath = localFolder.getAbsolutePath();
		localRootCameraPath = NVBusinessUtil.formString(localFolderPath, File.separator, DOORBELL_DATA_TYPE.CAMERA_DATA.name(), "_", mode.name());
		// Only AUDIO sessions have a client side to record.
		if (mode == CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE.AUDIO) {
			localRootClientPath = NVBusinessUtil.formString(localFolderPath, File.separator, DOORBELL_DATA_TYPE.CLIENT_DATA.name(), "_", mode.name());
		}
	}
}
