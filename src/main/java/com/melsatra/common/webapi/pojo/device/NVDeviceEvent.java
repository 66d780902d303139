/*
 * Maps a device event from JSON and turns its raw param string into a typed object chosen by the
 * event type. getParamObj parses older kinds as JSON arrays, the new motion and noise kinds as
 * bucket:key;key text, and door bell kinds as JSON objects. Several nested Param classes can also
 * write their values back out as strings, and types without a parser yield null.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Joiner;

import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceEvent {
	@JsonProperty("time")
	public long time;
	/**
	 * The type is exchanged as its ordinal number, so reordering or inserting constants in
	 * NVDeviceEventType changes how stored events are read.
	 */
	@JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
	@JsonProperty("type")
	public NVDeviceEventType type;
	@JsonProperty("ID")
	public long eventID;
	@JsonProperty("param")
	public String param;
	@JsonProperty("prot")
    public int prot;
	
	/**
	 * SneakyThrows lets JSON parsing exceptions escape without a throws clause, so a malformed
	 * param throws rather than returning null; a null type throws at the switch.
	 */
	@SneakyThrows
	public Object getParamObj() {
		switch (type) {
		case MOTION:
			return new ParamMotion(param);
		case TH: {
			JSONArray ja = new JSONArray(param);
			// With too few elements, the break leaves the switch and the method returns null; for
			// example "[25]" gives null, while "[25,60]" gives T 25 and H 60.
			if (ja.length() >= 2) {
				return new ParamTH(ja.getInt(0), ja.getInt(1));
			} else {
				break;
			}
		}
		case NOISE: {
			JSONArray ja = new JSONArray(param);
			if (ja.length() >= 1) {
				return new ParamNoise(ja.getInt(0));
			} else {
				break;
			}
		}
		case SP: {
			JSONArray ja = new JSONArray(param);
			if (ja.length() >= 2) {
				return new ParamSP(ja.getString(0), ja.getString(1));
			} else {
				break;
			}
		}

		case NEW_MOTION: {
            return new ParamNewMotion(param);
		}

		case NEW_NOISE: {
            return new ParamNewNoise(param);
		}
        case DOOR_BELL: {
            return new ParamDoorBell().decode(param);
        }
        case DOOR_BELL_V2: {
            return new ParamDoorBellV2().decode(param);
        }

		// NEW_TH, PLAY, UPDATE_FIRMWARE, CAMERA_LOG, CAMERA_DATA and TIME_ALBUM have no parser and
		// land here.
		default:
			break;
		}
		return null;
	}

    public static class ParamDoorBellV2 {
        public int callType;
        public List<ParamDoorBell> list;

        @SneakyThrows
        public ParamDoorBellV2 decode(String param) {
            JSONObject jo = new JSONObject(param);
            JSONArray ticketInfos = jo.getJSONArray("param");
            list = new LinkedList<>();
            for(int i=0; i<ticketInfos.length(); i++) {
                JSONObject ticket = ticketInfos.getJSONObject(i);
                ParamDoorBell info  = new ParamDoorBell();
                info.ticket = ticket.getString("ticket");
                info.addr = ticket.getString("addr");
                info.port = ticket.getInt("port");
                info.type = ticket.getInt("type");
                list.add(info);
            }
            callType = jo.getInt("callType");
            return this;
        }

        public String encode(JSONObject json) {
            return json.toString();
        }
    }


    public static class ParamDoorBell {
        public String ticket;
        public String addr;
        public int port;
        public int type;
        @SneakyThrows
        public ParamDoorBell decode(String param) {
            JSONObject jo = new JSONObject(param);
            ticket = jo.getString("ticket");
            addr = jo.getString("addr");
            port = jo.getInt("port");
            type = jo.getInt("type");
            return this;
        }
        public String encode(JSONObject json) {
            return json.toString();
        }
    }

    public static class ParamNewMotion {
        public String bucket;
        public String[] keys;
        public ParamNewMotion(String param) {
            // Splits "b:k1;k2" into bucket "b" and keys ["k1","k2"]; text after a second colon is
            // dropped, and a param with no colon throws at index 1.
            String[] parameters = param.split(":");
            bucket = parameters[0];
            keys = parameters[1].split(";");
        }
        public ParamNewMotion(String bucket, String[] keys) {
            this.bucket = bucket;
            this.keys = keys;
        }
        @Override
        public String toString() {
            return bucket + ":" + Joiner.on(";").join(keys);
        }
    }

    public static class ParamNewNoise {
        public String bucket;
        public String[] keys;
        public ParamNewNoise(String param) {
            String[] parameters = param.split(":");
            bucket = parameters[0];
            keys = parameters[1].split(";");
        }
        public ParamNewNoise(String bucket, String[] keys) {
            this.bucket = bucket;
            this.keys = keys;
        }
        @Override
        public String toString() {
            return bucket + ":" + Joiner.on(";").join(keys);
        }
    }

	public static class ParamMotion {
		public String url;

		public ParamMotion(String url) {
			this.url = url;
		}

		public String toString() {
			return url;
		}
	}

	public static class ParamTH {
		public int T;
		public int H;
		/**
		 * Reads t and h from a JSON object; a missing key throws, and each value must be stored as
		 * an Integer or the cast throws.
		 */
		@SneakyThrows
		public ParamTH(JSONObject params) {
			T=(Integer) params.get("t");
			H=(Integer) params.get("h");
		}
		public ParamTH(int t, int h) {
			T = t;
			H = h;
		}

		@Override
		public String toString() {
			// Writes [T,H], the array form that getParamObj reads for TH events.
			return new JSONArray().put(T).put(H).toString();
		}
	}

    public static class ParamNewTH {
        public double T;
        public double H;
        public ParamNewTH(double T, double H) {
            this.T=T;
            this.H=H;
        }

        @SneakyThrows
        @Override
        public String toString() {
            // Writes [T,H] as doubles; getParamObj has no matching parser for NEW_TH.
            return new JSONArray().put(T).put(H).toString();
        }
    }

	public static class ParamNoise {
		public int level;

		public ParamNoise(int level) {
			this.level = level;
		}

		/**
		 * Writes the one-element array that getParamObj reads for NOISE events; for example, level
		 * 40 gives "[40]".
		 */
		public String toOldString() {
			return new JSONArray().put(level).toString();
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ParamSP {
		
		public String userName;
		public String cameraName;
		
		public ParamSP(String u, String c) {
			userName = u;
			cameraName = c;
		}
		
		public String toString() {
			return new JSONArray().put(userName).put(cameraName).toString();
		}
	}

	public enum NVDeviceEventType {
		MOTION,
		TH,
		NOISE,
		SP,
		NEW_MOTION,
		NEW_TH,
        NEW_NOISE,
        PLAY,
        UPDATE_FIRMWARE,
        DOOR_BELL,
        CAMERA_LOG,
        CAMERA_DATA,
        TIME_ALBUM,
        DOOR_BELL_V2
        ;

	}

}
