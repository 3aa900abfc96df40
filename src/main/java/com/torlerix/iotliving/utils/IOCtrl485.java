/*
 * Holds string command codes and int I/O control type numbers for a lighting device, plus small
 * classes that pack requests into fixed-size little-endian byte buffers and unpack replies. A
 * command string is written with getBytes into the command slot of the transparent get and set
 * requests, after a 4-byte channel. The OSD classes read and write an 84-byte and a 16-byte
 * layout, and their constructors and parseContent methods mirror each other. getString turns a
 * zero-terminated byte field back into text.
 */
package com.torlerix.iotliving.utils;

import com.hichip.tools.Packet;

import java.util.List;

public class IOCtrl485 {
	public static final String IO_IOCTRL_LIG_485_SET_RESET = "0xbda";					// 重启
	public static final String IO_IOCTRL_LIG_485_GET_STALL_NEW = "0xfad";
	/**
	 * This is a String.format template, not a ready code: the argument replaces %s, so "5" yields
	 * "0x85".
	 */
	public static final String IO_IOCTRL_LIG_485_SET_STALL_NEW = "0x8%s";

	/*LN30485两路设置开启关闭指令*/
	public static final String IOCTRL_LIG_485_SET_OPEN = "0xbb9";					//开启
	public static final String IOCTRL_LIG_485_SET_CLOSE = "0xbba";				//关闭
	public static final String IOCTRL_LIG_485_GET_LIGHT = "0xfa1";				//获取开关灯状态
	/*LN30485三路设置开启关闭指令*/
	public static final String IOCTRL_LIG_485_SET_OPENPIR_1 = "0xbe2";								//开启PIR
	public static final String IOCTRL_LIG_485_SET_CLOSEPIR_1 = "0xbe1";					//关闭PIR
	public static final String IOCTRL_LIG_485_SET_OPENPIR_2 = "0xbe4";								//开启PIR
	public static final String IOCTRL_LIG_485_SET_CLOSEPIR_2 = "0xbe3";					//关闭PIR
	public static final String IOCTRL_LIG_485_SET_OPENPIR_3 = "0xbe6";								//开启PIR
	public static final String IOCTRL_LIG_485_SET_CLOSEPIR_3 = "0xbe5";					//关闭PIR
	public static final String IOCTRL_LIG_485_GET_PIR_1 = "0xfa6";				//获取PIR状态
	public static final String IOCTRL_LIG_485_GET_PIR_2 = "0xfa7";				//获取PIR状态
	public static final String IOCTRL_LIG_485_GET_PIR_3 = "0xfa8";				//获取PIR状态
	/*LN30485三路延时指令*/
	public static final String IOCTRL_LIG_485_SET_TIMER_20S = "0xbc7";				//延时20S
	public static final String IOCTRL_LIG_485_SET_TIMER_40S = "0xbc8";				//延时40S
	public static final String IOCTRL_LIG_485_SET_TIMER_180S = "0xbc9";				//延时3MIN
	public static final String IOCTRL_LIG_485_SET_TIMER_300S = "0xbca";				//延时5MIN
	public static final String IOCTRL_LIG_485_SET_TIMER_600S = "0xbcb";				//延时10MIN
	public static final String IOCTRL_LIG_485_SET_TIMER_1800S = "0xbcc";				//延时30MIN
	public static final String IOCTRL_LIG_485_GET_TIMER = "0xfa5";				//获取延时状态
	/*LN30485三路设置声音指令*/
	public static final String IOCTRL_LIG_485_SET_SOUND_1 = "0xbbd";					//声音1
	public static final String IOCTRL_LIG_485_SET_SOUND_2 = "0xbbe";					//声音2
	public static final String IOCTRL_LIG_485_SET_SOUND_3 = "0xbbf";					//声音3
	public static final String IOCTRL_LIG_485_SET_SOUND_4 = "0xbc0";					//声音4
	public static final String IOCTRL_LIG_485_SET_SOUND_5 = "0xbc1";					//声音5
	public static final String IOCTRL_LIG_485_SET_SOUND_6 = "0xbc2";					//声音6
	public static final String IOCTRL_LIG_485_GET_ALARMSOUND = "0xfa3";				//获取报警声音
	//闹铃
	public static final String IOCTRL_LIG_485_SET_ALARMSOUND_1 = "0xbd1";					//声音1
	public static final String IOCTRL_LIG_485_SET_ALARMSOUND_2 = "0xbd2";					//声音2
	public static final String IOCTRL_LIG_485_SET_ALARMSOUND_3 = "0xbd3";					//声音3
	public static final String IOCTRL_LIG_485_SET_ALARMSOUND_4 = "0xbd4";					//声音4
	public static final String IOCTRL_LIG_485_SET_ALARMSOUND_5 = "0xbd5";					//声音5
	public static final String IOCTRL_LIG_485_SET_ALARMSOUND_6 = "0xbd6";					//声音6
	public static final String IOCTRL_LIG_485_SET_ALARMSOUND_7 = "0x993";					//声音7
	public static final String IOCTRL_LIG_485_SET_ALARMSOUND_8 = "0x994";					//声音8
	public static final String IOCTRL_LIG_485_SET_ALARMSOUND_NULL = "0xbd7";					//无声
	/*LN30485三路设置音量指令*/
	public static final String IOCTRL_LIG_485_SET_VOLUME_JIA = "0x99b";					// 音量+
	public static final String IOCTRL_LIG_485_SET_VOLUME_JIAN = "0x99c";					//  音量-
	public static final String IOCTRL_LIG_485_GET_VOLUME = "0xfaa";					//音量
	/*LN30485三路设置防拆报警指令*/
	public static final String IOCTRL_LIG_485_SET_SHOCK_OPEN = "0xbe7";					//防拆开启报警
	public static final String IOCTRL_LIG_485_SET_SHOCK_CLOSE = "0xbe8";					//防拆关闭报警
	public static final String IOCTRL_LIG_485_GET_SHOCK = "0xfa9";				//防拆报警
	/*LN30485三路设置轻微亮指令*/
	public static final String IOCTRL_LIG_485_SET_Slightly_Bright_OPEN = "0xa7e";					//轻微亮开启
	public static final String IOCTRL_LIG_485_SET_Slightly_Bright_CLOSE = "0xa2e";					//轻微亮关闭
	/*LN30485三路设置自动亮指令*/
	public static final String IOCTRL_LIG_485_SET_AUTO = "0xb6a";					//开启自动亮
	/*LN30485三路设置一键报警指令*/
	public static final String IOCTRL_LIG_485_SET_ONE_KEY_ALARM_OPEN = "0xbea";					//开启一键报警
	public static final String IOCTRL_LIG_485_SET_ONE_KEY_ALARM_CLOSE = "0xbeb";					//关闭一键报警
	public static final String IOCTRL_LIG_485_GET_ONE_KEY_ALARM = "0xfae";					// 获取一键报警状态
	/*LN30485三路设置报警指令*/
	public static final String IOCTRL_LIG_485_SET_ALARM_OPEN = "0xbbb";					//开启报警
	public static final String IOCTRL_LIG_485_SET_ALARM_CLOSE = "0xbbc";					//关闭报警
	/*LN30485三路设置人体感应指令*/
	public static final String IOCTRL_LIG_485_SET_PIR_OPEN = "0xda1";					//开启人体感应
	public static final String IOCTRL_LIG_485_SET_PIR_CLOSE = "0xda2";					//关闭人体感应
	public static final String IOCTRL_LIG_485_GET_PIR = "0xafd";					//获取报警感应
	public static final String IOCTRL_LIG_485_GET_PIR_SENSITIVITY = "0xb66";					//获取灵敏度
	/*LN30485两路人体感应时间*/
	public static final String IOCTRL_LIG_485_SET_PIR_SET1 = "0xcbc";					//设置人体感应时间1
	public static final String IOCTRL_LIG_485_SET_PIR_SET2 = "0xc36";					//设置人体感应时间2
	public static final String IOCTRL_LIG_485_SET_PIR_SET3 = "0xc1e";					//设置人体感应时间3
	public static final String IOCTRL_LIG_485_SET_PIR_GET1 = "2xbc";					//获取人体感应时间1
	public static final String IOCTRL_LIG_485_SET_PIR_GET2 = "2x36";					//获取人体感应时间2
	public static final String IOCTRL_LIG_485_SET_PIR_GET3 = "2x1e";					//获取人体感应时间3
	/*LN30485三路人体感应时间*/
	public static final String IOCTRL_LIG_485_SET_L300_PIR_SET1 = "0xc6c";					//设置人体感应时间1
	public static final String IOCTRL_LIG_485_SET_L300_PIR_SET2 = "0xc55";					//设置人体感应时间2
	public static final String IOCTRL_LIG_485_SET_L300_PIR_SET3 = "0xc2e";					//设置人体感应时间3
	public static final String IOCTRL_LIG_485_SET_L300_PIR_GET1 = "2x6c";					//获取人体感应时间1
	public static final String IOCTRL_LIG_485_SET_L300_PIR_GET2 = "2x55";					//获取人体感应时间2
	public static final String IOCTRL_LIG_485_SET_L300_PIR_GET3 = "2x2e";					//获取人体感应时间3
	public static final String IOCTRL_LIG_485_GET_MZH = "0xfac";
	/* IOTYPE_USER_IPCAM_SET_OSD_PARAM */
	public static final int HI_P2P_SET_OSD_PARAM		= 0x3110;
	/* IOTYPE_USER_IPCAM_GET_OSD_PARAM */
	public static final int HI_P2P_GET_OSD_PARAM		= 0x3109;
	public static final int HI_P2P_SET_NETSTATUS = 0X4119;	//设置参数
	public static final int HI_P2P_GET_NETSTATUS = 0X4118;	//获取参数

	public static final int HI_P2P_LIGHT_SET_485 = 0X4190;
	public static final int HI_P2P_LIGHT_GET_485 = 0X4191;
  // -------------------获取报警列表-------------
  public static final int HI_P2P_GET_ALARM_SCHEDULE  =0x5109; //周期定时
  public static final int HI_P2P_SET_ALARM_SCHEDULE  =0x5110;

  //----------------------灯臂控制-----------
	public static final int HI_P2P_SET_LIGHT_CTRL = 0X4119;
	public static final int HI_P2P_GET_LIGHT_CTRL = 0X4118;
	  //分配定时信息集
	public static class LightSMGSetScheduleMotionReq {
	/**
	 * Packs seven plan entries into a 352-byte (22 * 16) buffer. Bytes 0-3 hold a little-endian 0,
	 * and entry i starts at 4 + i * 49, so entry 2 starts at 102 and entry 6 at 298. The list
	 * needs at least seven items, or get throws IndexOutOfBoundsException. The bytes come from
	 * getBytes in the platform charset, and bytes no entry covers stay zero.
	 */
	public static byte[] parseContent(List<String> str) {

		byte[] buffer = new byte[22 * 16];
		int offset =0;
		System.arraycopy(Packet.intToByteArray_Little(0), 0, buffer, offset, 4);

			for (int i=0;i<7;i++){
				byte[] PlanList=str.get(i).getBytes();
				// Each entry must fit in its 49-byte slot.
				System.arraycopy(PlanList, 0, buffer, i*49+ offset + 4, PlanList.length);
			}

		return buffer;
	}



}
	public static class SMsgAVIoctrlSetIRCutLedReq
	{
		int channel;
		byte mode;
		byte[] reserved = new byte[4];

		/**
		 * Builds an 8-byte request with the channel as a little-endian int in bytes 0-3 and the
		 * mode in byte 4; bytes 5-7 stay zero.
		 */
		public static byte[] parseContent(int channel, byte mode)
		{
			byte[] buffer = new byte[8];
			System.arraycopy(Packet.intToByteArray_Little(channel), 0, buffer, 0, 4);
			buffer[4] = mode;
			return buffer;
		}

	}

	public class SMsgAVIoctrlSetIRCutLedResp
	{
		int result;
		byte[] reserved = new byte[3];
	}
	// IOTYPE_USER_IPCAM_SET_OSD_PARAM
	public static class OSDGetReq
	{
		/**
		 * Fills the fields only when at least 84 bytes arrive: five little-endian ints at offsets
		 * 0, 4, 8, 12 and 16, then the 64-byte name at 20. A shorter reply leaves every int 0 and
		 * the name all zero bytes.
		 */
		public OSDGetReq(byte[] bt) {
			if (bt.length >= 84) {
				u32Channel = Packet.byteArrayToInt_Little(bt, 0);
				u32EnTime = Packet.byteArrayToInt_Little(bt, 4);
				u32EnName = Packet.byteArrayToInt_Little(bt, 8);
				u32PlaceTime = Packet.byteArrayToInt_Little(bt, 12);
				u32PlaceName = Packet.byteArrayToInt_Little(bt, 16);
				// strName is declared further down, but field initializers run before this body,
				// so it already holds 64 bytes here.
				System.arraycopy(bt, 20, strName, 0, 64);
			}
		}

		/**
		 * Writes the same 84-byte layout the constructor reads, so decoding a reply and encoding
		 * it again round-trips. strName must stay at least 64 bytes long, or arraycopy throws.
		 */
		public byte[] parseContent()
		{


			byte[] buffer = new byte[80+4];
			byte[] channel = Packet.intToByteArray_Little(u32Channel);
			byte[] intTime = Packet.intToByteArray_Little(u32EnTime);
			byte[] intName = Packet.intToByteArray_Little(u32EnName);
			byte[] placeTime = Packet.intToByteArray_Little(u32PlaceTime);
			byte[] placeName= Packet.intToByteArray_Little(u32PlaceName);
			System.arraycopy(channel, 0, buffer, 0, 4);
			System.arraycopy(intTime, 0, buffer, 4, 4);
			System.arraycopy(intName, 0, buffer, 8, 4);
			System.arraycopy(placeTime, 0, buffer, 12, 4);
			System.arraycopy(placeName, 0, buffer, 16, 4);
			System.arraycopy(strName, 0, buffer, 16+4, 64);
			return buffer;
		}

		/**
		 * Copied whole in both directions; getString reads it only up to the first zero byte.
		 */
		public byte[] strName = new byte[64];
		public int u32Channel;  //通道索引
		public int u32EnTime;   //OSD时间显示使能: 1-显示，0-隐藏
		public int u32EnName;   //OSD用户名显示使能: 1-显示 0-隐藏
		public int u32PlaceTime; //OSD时间显示位置：1-左上角，2-左下角，3-右上角，4-右下角
		public int u32PlaceName; //OSD用户名显示位置：1-左上角，2-左下角，3-右上角，4-右下角
	}

	public static class OSDGetReq1
	{
		/**
		 * Uses the same pattern on 16 bytes: channel at 0, light enable at 4, and eight reserved
		 * bytes at 8-15. Shorter input leaves the defaults.
		 */
		public OSDGetReq1(byte[] bt) {
			if (bt.length >= 16) {
				u32Channel = Packet.byteArrayToInt_Little(bt, 0);
				u32LightEnable = Packet.byteArrayToInt_Little(bt, 4);
				System.arraycopy(bt, 8, sReserved, 0, 8);

			}
		}

		/**
		 * Reserved bytes are copied back unchanged, so a read-modify-write keeps them as the
		 * device sent them.
		 */
		public byte[] parseContent()
		{


			byte[] buffer = new byte[16];
			byte[] channel = Packet.intToByteArray_Little(u32Channel);
			byte[] intTime = Packet.intToByteArray_Little(u32LightEnable);

			System.arraycopy(channel, 0, buffer, 0, 4);
			System.arraycopy(intTime, 0, buffer, 4, 4);
			System.arraycopy(sReserved, 0, buffer, 8, 8);

			return buffer;
		}

		public int u32Channel;  		//通道索引
		public int u32LightEnable;   //灯光使能
		public byte[] sReserved = new byte[8];
	}

	public static class LightSMGTransparentGetReq
	{
		/**
		 * Builds a 24-byte request: channel at 0-3, command bytes from 4, the fixed int 8 at 12-15
		 * and the fixed int 4 at 16-19, with bytes 20-23 zero. For "0xfa1", five bytes fill 4-8
		 * and bytes 9-11 stay zero. The command must fit in 8 bytes, because offset 12 is written
		 * afterward.
		 */
		public static byte[] parseContent(int channel, String strcmd)
		{
			byte[] buffer = new byte[8+4+8+4];

			byte[] int_channel = Packet.intToByteArray_Little(channel);
			byte[] bytecmd = strcmd.getBytes();

			byte[] gettransparentCMD_len = Packet.intToByteArray_Little(8);
			byte[] get_len = Packet.intToByteArray_Little(4);

			System.arraycopy(int_channel, 0, buffer, 0,4);
			System.arraycopy(bytecmd, 0, buffer, 4,bytecmd.length);

			System.arraycopy(gettransparentCMD_len, 0, buffer, 12,4);
			System.arraycopy(get_len, 0, buffer, 16,4);

			return buffer;

		}

		public byte channel;
		public byte[] nGettransparentCMD=new byte[8];    //本地透传串口的命令
		public int	nGettransparentCMD_len;
		public int	nGet_len;
		public byte[] reserved= new byte[4];
	}

	public static class LightSMGTransparentSetReq
	{

		/**
		 * Keeps only bytes 8-15 of a reply of at least 20 bytes, as the raw status; a shorter
		 * reply leaves status all zero.
		 */
		public LightSMGTransparentSetReq(byte[] bt) {
			if (bt.length>=20){
				System.arraycopy(bt, 8, status, 0, 8);
			}
		}

		/**
		 * Builds a 20-byte request: channel at 0-3, command from 4, and status as a little-endian
		 * int at 12-15, with bytes 16-19 zero. The command must fit in 8 bytes, or the status
		 * write at 12 overwrites its tail; a command over 16 bytes throws.
		 */
		public static byte[] parseContent(int channel, String strcmd,int status)
		{
			byte[] buffer = new byte[20];

			byte[] int_channel = Packet.intToByteArray_Little(channel);
			byte[] bytecmd = strcmd.getBytes();
			byte[] int_status=Packet.intToByteArray_Little(status);

			System.arraycopy(int_channel, 0, buffer, 0,4);
			System.arraycopy(bytecmd, 0, buffer, 4,bytecmd.length);

			System.arraycopy(int_status, 0, buffer, 12,4);

			return buffer;
		}

		public byte[] status=new byte[8];    //本地透传串口的状态值
	}

	/**
	 * Stops at the first 0 byte or at the array end, so {65, 66, 0, 67} gives "AB". Each byte is
	 * cast to char on its own, so only ASCII comes back as written; a byte of -28 becomes U+FFE4
	 * rather than part of a UTF-8 character.
	 */
	public static String getString(byte[] data) {
		StringBuilder resultSB = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (data[i] != 0) {
				resultSB.append((char) data[i]);
			} else
				break;
		}
		return resultSB.toString();
	}

	public static  final String MotionPlan_Half_Day="PPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPPPPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPPPPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPPPPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPPPPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPPPPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPPPPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPP";
	public static  final String MotionPlan_All_Day="PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP";
}
