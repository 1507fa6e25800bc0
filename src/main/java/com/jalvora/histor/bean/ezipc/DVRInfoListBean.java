/*
 * Extends ResultBean with device details: an ip, two serial fields, a description, size and
 * bind_size counts, and per-channel entries held as the nested DvrChannelBean. actived, protocol
 * and sn have no accessors here, so other code can't read or set them through this class. Nothing
 * ties size or bind_size to the length of the channel list.
 */
package com.jalvora.histor.bean.ezipc;

import com.jalvora.histor.network.retrofit2.beans.ResultBean;

import java.io.Serializable;
import java.util.List;

public class DVRInfoListBean extends ResultBean implements Serializable {

	private String ip;
	private String serial_number;
	private String desc;
	private int size;
	private int bind_size;
	private List<DvrChannelBean> dvr_channel;
	private boolean actived;

	private int protocol;
	private String sn;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getSerial_number() {
		return serial_number;
	}

	public void setSerial_number(String serial_number) {
		this.serial_number = serial_number;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getBind_size() {
		return bind_size;
	}

	public void setBind_size(int bind_size) {
		this.bind_size = bind_size;
	}

	public List<DvrChannelBean> getDvr_channel() {
		return dvr_channel;
	}

	/**
	 * Stores the caller's list by reference; it stays null until set.
	 */
	public void setDvr_channel(List<DvrChannelBean> dvr_channel) {
		this.dvr_channel = dvr_channel;
	}

	/**
	 * Static nested, so each entry serializes without an enclosing DVRInfoListBean. bind is an int
	 * here, unlike the boolean in DVRChanelBean, and isSelect starts false.
	 */
	public static class DvrChannelBean implements Serializable {

		private String mac;
		private int detect_opts;
		private int channel_no;
		private int status;
		private int bind;
		private boolean isSelect;

		public String getMac() {
			return mac;
		}

		public void setMac(String mac) {
			this.mac = mac;
		}

		public int getDetect_opts() {
			return detect_opts;
		}

		public void setDetect_opts(int detect_opts) {
			this.detect_opts = detect_opts;
		}


		public int getChannel_no() {
			return channel_no;
		}

		public void setChannel_no(int channel_no) {
			this.channel_no = channel_no;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getBind() {
			return bind;
		}

		public void setBind(int bind) {
			this.bind = bind;
		}

		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean select) {
			isSelect = select;
		}
	}
}
