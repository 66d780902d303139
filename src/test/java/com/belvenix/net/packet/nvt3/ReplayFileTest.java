/*
 * Tests recording packets to NVT3 replay files and reading them back. Session infos derive a local
 * folder, a zip path and a remote key from their three arguments; their writers append packets,
 * and NVT3PktReader checks the file head, then returns one body per call until null. Each test
 * first roots storage in a fresh temporary folder.
 */
package com.belvenix.net.packet.nvt3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE;
import com.google.common.primitives.Bytes;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReplayFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		// Every derived path hangs off this root, so the assertions below build their expected
		// paths from the temporary folder.
		NVBusinessUtil.setRootFolder(tmp.getRoot());
	}

	private static NetviewPacket packet(String body) {
		NetviewPacket pkt = new NetviewPacket();
		pkt.head.setHeadType(41);
		pkt.setBody(body.getBytes());
		return pkt;
	}

	/**
	 * Opens the file, checks its head, then expects exactly the given bodies in order followed by
	 * null.
	 */
	private static void assertReadsBack(String path, String... bodies) {
		NVT3PktReader reader = new NVT3PktReader(path);
		assertTrue(reader.NVT3FileIsValid());
		for (String body : bodies)
			assertEquals(body, new String(reader.readPktFromFile(path)));
		assertNull(reader.readPktFromFile(path));
		reader.close();
	}

	@Test
	public void sessionIsRecordedAndReadBack() {
		NonSeparateFileInfo info = new NonSeparateFileInfo(7, "c1", "s");
		File folder = new File(tmp.getRoot(), "NVT3/7/c1/s");
		assertEquals(folder, info.getLocalFolder());
		assertEquals(folder + ".zip", info.getLocalZipPath());
		assertEquals("7" + File.separator + "c1" + File.separator + "s.zip", info.getRemoteS3Key());

		info.initCameraWriter();
		info.initClientWriter();
		info.getCameraWriter().writePktToFile(packet("video 1"));
		info.getCameraWriter().writePktToFile(packet("video 2"));
		// Starts a second camera file, so video 3 lands in CAMERA_DATA_2 while the first file
		// keeps videos 1 and 2.
		info.addNewCameraFile();
		info.getCameraWriter().writePktToFile(packet("video 3"));
		info.getClientWriter().writePktToFile(packet("talk"));
		info.closeWriter();

		assertReadsBack(folder + "/CAMERA_DATA_1.nvt3", "video 1", "video 2");
		assertReadsBack(folder + "/CAMERA_DATA_2.nvt3", "video 3");
		assertReadsBack(folder + "/CLIENT_DATA.nvt3", "talk");
	}

	@Test
	public void onlyAudioModeHasAClientFile() {
		AVSeparateFileInfo video = new AVSeparateFileInfo(7, "c1", "v", TRANS_MODE.VIDEO);
		video.initCameraWriter();
		video.initClientWriter();
		// In video mode initClientWriter makes no writer, so only the camera file appears on disk.
		assertNull(video.getClientWriter());
		video.closeWriter();
		assertTrue(new File(video.getLocalFolder(), "CAMERA_DATA_VIDEO_1.nvt3").isFile());

		AVSeparateFileInfo audio = new AVSeparateFileInfo(7, "c1", "a", TRANS_MODE.AUDIO);
		audio.initClientWriter();
		audio.closeWriter();
		assertTrue(new File(audio.getLocalFolder(), "CLIENT_DATA_AUDIO.nvt3").isFile());
	}

	@Test
	public void badFilesAndRecordsAreRefused() throws Exception {
		File file = tmp.newFile();
		// A head with another id, and then the right id followed by different bytes, are both
		// refused; with a valid head the trailing record still reads back as null.
		byte[] record = { 5, 0, 0, 0, 'a', 'b' };
		Files.write(file.toPath(), Bytes.concat("NVT2".getBytes(), new byte[] { 1, 0, 0, 0, 1 }));
		assertFalse(new NVT3PktReader(file.getPath()).NVT3FileIsValid());
		Files.write(file.toPath(), Bytes.concat(NVT3_PKT_HEADER.getID(), new byte[] { 1, 0, 0, 0, 2 }));
		assertFalse(new NVT3PktReader(file.getPath()).NVT3FileIsValid());
		Files.write(file.toPath(), Bytes.concat(NVT3_PKT_HEADER.getID(), new byte[] { 1, 0, 0, 0, 1 }, record));
		NVT3PktReader reader = new NVT3PktReader(file.getPath());
		assertTrue(reader.NVT3FileIsValid());
		assertNull(reader.readPktFromFile(file.getPath()));

		// A missing file is reported invalid and reads as null, and close still completes.
		String missing = new File(tmp.getRoot(), "missing.nvt3").getPath();
		reader = new NVT3PktReader(missing);
		assertFalse(reader.NVT3FileIsValid());
		assertNull(reader.readPktFromFile(missing));
		reader.close();
	}
}
