/*
 * Replay files kept whole rather than split by media: camera and client root paths are both set in
 * the session folder, named from CAMERA_DATA and CLIENT_DATA.
 */
package com.belvenix.net.packet.nvt3;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.net.packet.tran.DOORBELL_DATA_TYPE;

import java.io.File;

public class NonSeparateFileInfo extends ReplayFileInfo {

	public NonSeparateFileInfo(long ownerID, String cameraID, String sessionKey) {
		super(ownerID, cameraID, sessionKey);

		String localFolderPath = localFolder.getAbsolutePath();
		localRootCameraPath = NVBusinessUtil.formString(localFolderPath, File.separator, DOORBELL_DATA_TYPE.CAMERA_DATA.name());
		localRootClientPath = NVBusinessUtil.formString(localFolderPath, File.separator, DOORBELL_DATA_TYPE.CLIENT_DATA.name());
	}
}
