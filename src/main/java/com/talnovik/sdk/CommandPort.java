package com.talnovik.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.btapplication.sdk.DFunction;
import com.mideno.deliprint.mark.logcat.Logcat;

import java.io.UnsupportedEncodingException;

public class CommandPort {   
	
	private Context context;
	private BroadcastReceiver stateChangeReceiver;
	
	private	BluetoothPort Port = null;
	@SuppressWarnings("unused")
	private int PortTimeOut = 3000;
	final String TAG = "CommandPort:";

	private OnPrinterListener onPrinterListener;
	private OnPrinterL11StatusListener onPrinterL11StatusListener;
	
	private String mAddress;
	
	public CommandPort(final Context cont){

		stateChangeReceiver = new MyBroadcastReceiver()
        {

			@Override
			public void onReceive(Context context, Intent intent)
			{
				String str = intent.getAction();
				boolean yes1 = BluetoothDevice.ACTION_ACL_CONNECTED.equals(str);
				boolean yes2 = BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(str);
				if (yes2)
				{
					Logcat.d(TAG, "BluetoothDevice.ACTION_ACL_DISCONNECTED");
					CommandPort.this.unregisterBoradcastReceiver();
					if(isPressDisConnect){
						CommandPort.this.Port.setIsOpen(false);
						Logcat.d(TAG, "ondisConnected()");
						if(CommandPort.this.onPrinterListener != null)CommandPort.this.onPrinterListener.ondisConnected();
					}
					else{
						Logcat.d(TAG, "onAbnormaldisconnection()");
						if(CommandPort.this.onPrinterListener != null)CommandPort.this.onPrinterListener.onAbnormaldisconnection();
					}
					isPressDisConnect = false;
				}
				yes2 = BluetoothAdapter.ACTION_STATE_CHANGED.equals(str);
				if(yes2){
					int stateSet = intent.getIntExtra("android.bluetooth.adapter.extra.STATE",Integer.MIN_VALUE);
					switch (stateSet)
					{
						default:
							break;
						case 10:
							CommandPort.this.onPrinterListener.onsateOFF();
							CommandPort.this.Port.setIsOpen(false);
							break;
						case 12:
							CommandPort.this.onPrinterListener.onsateOn();
							break;
					}
				}
			}
		};

		Port = new BluetoothPort(cont)
        {

			@Override
			public void connectFailedCallback()
			{
				CommandPort.this.onPrinterListener.onConnectedFail();
			}

			@Override
			public void connectedCallback()
			{
				CommandPort.this.registerBoradcastReceiver();
				CommandPort.this.onPrinterListener.onConnected();
			}
			
			@Override
			public void receivedCallback(byte[] data){
				if (data != null && data.length == 2 && data[0] == -1 && CommandPort.this.onPrinterL11StatusListener != null)
				{
					Message message = new Message();
					switch (data[1])
					{
						default:
							return;
						case 4:
							CommandPort.this.onPrinterL11StatusListener.onLowVal();
							return;
						case 1:
							CommandPort.this.onPrinterL11StatusListener.onOutPaper();
							return;
						case 2:
							CommandPort.this.onPrinterL11StatusListener.onOpenCover();
							return;
						case 3:
							CommandPort.this.onPrinterL11StatusListener.onOverHeat();
							return;
						case 5:
							CommandPort.this.onPrinterL11StatusListener.onCloseCover();
							break;
					}
				}
				else if(CommandPort.this.onPrinterListener != null)	CommandPort.this.onPrinterListener.onReceived(data);       
			}
		};
		this.context = cont;
	}

	private boolean isPressDisConnect = false;
	public void disconnect(){

        isPressDisConnect = true;
		if (this.Port.isOpen)
        {
			try
			{
				Thread.sleep(100L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			Port.disconnect();
            return;
        }
	}
	
	private void registerBoradcastReceiver()
	{
		IntentFilter stateChangeFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		IntentFilter disconnectedFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		this.context.registerReceiver(stateChangeReceiver, stateChangeFilter);
		this.context.registerReceiver(stateChangeReceiver, disconnectedFilter);
	}
	private void unregisterBoradcastReceiver()
	{
		try
		{
			this.context.unregisterReceiver(stateChangeReceiver);
			return;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public void connect(BluetoothDevice device){
		if (device == null)
		{
			onPrinterListener.onConnectedFail();
			return;
		}
		if (this.Port.isOpen) this.Port.disconnect();
		this.Port.connect(device);
	}

	/**
	 * 连接状态
	 * 
	 * @return ，true: 是已连接。 false: 蓝牙未打开。
	 */
	public boolean isConnected()
	{
		return this.Port.isOpen;
	}

	public boolean portSendCmd(String cmd){

		if (cmd == null)return false;
		byte[] bCmd = {};
		try
		{	String cp = "";
			bCmd = cmd.getBytes(cp);
		}
		catch (UnsupportedEncodingException e1)
		{
			return false;
		}
		return portSendCmd(bCmd);
	}

	public boolean portSendCmd(byte[] data){
		if (this.Port.isOpen) return Port.write(data);
		return false;
	}

	public boolean getSendResult(int timeout){
		if (Port == null) return false;
		return Port.getSendResult(timeout);
	}

	public byte[] startPrintjob(){return new byte[]{};}

	private byte[] byteMerger(byte[] bt1, byte[] bt2)
	{ 
		byte[] bt3 = new byte[bt1.length + bt2.length];
		System.arraycopy(bt1, 0, bt3, 0, bt1.length);
		System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
		return bt3;
	}
	
	public byte[] sendComplete(){return new byte[]{};}
	
	public byte[] stopPrintjob(){return new byte[]{};}	
	
	public void doPrint(){
		Port.doPrint();
	}	
		
	// 1 bit per pixel, rows padded to whole bytes; dark pixels set the bit (MSB first)
	private byte[] imageProcess(Bitmap bitmap, int width, int height){
		
		try {
			int p = 0;
			int grey = 0;
			int bytesPerRow = width % 8 == 0 ? width / 8 : width / 8 + 1;
			int n = height * bytesPerRow;
			int count = 0;
			byte[] array = new byte[n];
			for (int i = 0; i < n; i++)
				array[i] = 0;
			
			for (int row = 0; row < height; row++) {
				int[] data = new int[width];
				bitmap.getPixels(data, 0, width, 0, row, width, 1);
				count = 0;
				for (int i = 0; i < width; i++) {
					count++;
					int tmp = data[i];
					if (count > 8) {
						p++;
						count = 1;
					}
					if (tmp != 0xffffffff) {
						int k = 0x0001 << (8 - count);
						grey = (Color.red(tmp) + Color.green(tmp) + Color
								.blue(tmp)) / 3;
						if (grey < 128) {
							array[p] |= k;
						}
					}
				}
				p = bytesPerRow * (row + 1);
			}
			return array;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public byte[] printBitmap(Bitmap bitmap){
		
		int mWidth = bitmap.getWidth();
		int mHeight = bitmap.getHeight();
    	if (mWidth % 8 != 0) {
			mWidth = (mWidth / 8+ 1) * 8;
		}
    	byte command[] = imageProcess(bitmap, bitmap.getWidth(), mHeight);
    	command = DFunction.code(command);
    	byte[] printerCmd = { 0x1f,0x10, (byte) (mWidth / 8 / 256),
				(byte) (mWidth / 8 % 256), (byte) (mHeight / 256),
				(byte) (mHeight % 256), (byte) ((command.length >> 24) & 0xFF),
				(byte) ((command.length >> 16) & 0xFF),
				(byte) ((command.length >> 8) & 0xFF),
				(byte) ((command.length) & 0xFF) };

		Port.doPrint();
		return byteMerger(printerCmd, command);
	}
	
	
	
	/**
	 * 打印机获取状态
	 */
	public void printerStatus(){
		if (this.Port.isOpen) this.Port.write(new byte[]{});
	}
	
	// 传感器状态查询
	public void getSensorValue(byte model){
		portSendCmd(new byte[] { 0x1f, 0x30, model });
	}
	
	/**
	 * 打印机自检
	 */
	public void selfCheck(){
		portSendCmd(new byte[]{});
	}
	
    /**
	 * 获取打印机电量
	 */
   public void getPrinterBatteryVol(){
	   portSendCmd(new byte[]{});
   }
	   
	/**
	 * 恢复出厂设置
	 */
	public void resetFactoryData(){
		portSendCmd(new byte[]{});
	}	
	
	public void getDensity(){
		 portSendCmd(new byte[]{});
	 } 
	 
	public void setDensity(int position, int nDensity){
		portSendCmd(new byte[] { 0x1f, 0x70, (byte) position, (byte) nDensity });
	}
	 
	public void getPaperType(){
		portSendCmd(new byte[]{});
	}
	 
	 public void setPaperType(int position, int nDensity){
	       portSendCmd(new byte[] { 0x1f, (byte)0x80, (byte) position, (byte) nDensity });
	 }
	 
	 public void getSpeed(){
		 portSendCmd(new byte[]{});
	 }
	 
	 public void setSpeed(int position, int nDensity){
	       portSendCmd(new byte[] { 0x1f, 0x60, (byte) position, (byte) nDensity });
	 }
	 
	public byte[] adjustPosition(int position, int nDensity) {
		final byte[] bCmd = new byte[] { 0x1f, 0x11,
				(byte) position,		(byte) (nDensity / 256),	(byte) (nDensity % 256) };
		return bCmd;
	}
	public byte[] adjustPositionAuto(int position) {
		final byte[] bCmd = new byte[] { 0x1f, 0x11, (byte) position };
		return bCmd;
	}
	 
	 public byte[] printerLocationAuto() {
	       final byte[] bCmd = new byte[] { 0x0c };
           return bCmd;
	 }
	 
	// 唤醒机制
	public void intoShowtime(){
		portSendCmd(new byte[]{});
	}
	
    public void getShutTime(){
    	portSendCmd(new byte[]{});
	}
    
	public void setShutTime(int time){
		int hight = time / 256;
		int low = time % 256;
		byte[] cmd = new byte[] { 0x10, (byte) -1, 0x12, (byte) hight,
				(byte) low };
		portSendCmd(cmd);
	}
	
    public void intoCountdown(){
    	portSendCmd(new byte[]{});
    }
    
    public void getCurrentTime(){
    	portSendCmd(new byte[]{});
    }
    
    public void setCurrentTime(int hour, int min, int sec) {
		portSendCmd(new byte[] { 0x10, (byte) 0xff, (byte) 0xbb, 0x01,
				(byte) hour, (byte) min, (byte) sec });
	}

	public void setCountdownTime(int countdown){
		int hight = countdown / 256;
		int low = countdown % 256;
		byte[] cmd = new byte[] { 0x10, (byte) -1, (byte)0xbb, 0x03, (byte) hight,(byte) low};
		
		portSendCmd(cmd);
	}

    public void startCountdown(){
    	portSendCmd(new byte[]{});
    }
    
   public void setPrinterListener(final OnPrinterListener onPrinterListener){
	   this.onPrinterListener = onPrinterListener;
   }
   
   public void setOnPrinterL11StatusListener(final OnPrinterL11StatusListener listener){
	   this.onPrinterL11StatusListener = listener;
   }
   
   /**
	 * 获取打印机信息
	 */
	public void getPrinterInfor(int style){
		if (style == 0){
			portSendCmd(new byte[] {});
		}else if (style == 4) {
			portSendCmd(new byte[] {});
		}else if (style == 6){
			portSendCmd(new byte[] {});
		}
	}  
	
	/**
	 * 获取蓝牙信息，及可供搜索的MAC地址
	 */
	public void getBTInf(int style){
		if (style == 4){
			portSendCmd(new byte[] {});
		}else if (style == 6){
			portSendCmd(new byte[] {});
		}		
	}	
	
	/**
	 * 获取boot版本号
	 */
	public void queryBOOTVersion(){
		portSendCmd(new byte[] {});
	}

	/**
	 * 学习打印纸
	 */
	public void learnPaper(){
		portSendCmd(new byte[] {});
	}
	public void intoBoot(){
		portSendCmd(new byte[] {}); 
	}
	public void setBTType()
	{
		portSendCmd(new byte[] {});
	}

    public void inductionPrint()
    {
        byte[] cmd = {};
        if(Port.isOpen){
            Port.write(cmd);
        }
    }

    // FW update     *******************************
	public boolean firmwareUpdateSendCmd(byte[] cmd)
	{
		if (Port.isOpen)
		{
			return Port.firmwareUpdateWrite(cmd);
		}
		return false;
	}

public byte[] p50SFirmwareSendig(byte[] byteArray)
{
	byte[] cmdPack= new byte[0];
	int arrayNum = ( byteArray.length/1024); //定义第多少个数组
	Port.doPrint();
	cmdPack = byteMerger(cmdPack,byteArray);
	Log.d("firmware,","arrayNum:"+arrayNum+"");
	return cmdPack;
}
		
	public byte[] firmwareSending(byte[] fileData)
	{
		int arrayNum = (fileData.length + 1023) / 1024; //定义第多少个数组
		byte[] cmdPack2 = {0x10, (byte)0xff, (byte)0xa0, 0x04, (byte)arrayNum, (byte)(fileData.length>>24), (byte)(fileData.length>>16), (byte)(fileData.length>>8), (byte)fileData.length};
		return cmdPack2;
	}
	
	public byte[] firmwareSubcontractingSending(byte[] fileData, int isLen)
	{
		int i = 0;//定义第多少个进制数组
		int j = 0;//常量中间值
		int k = 0;
		int p = 0;//变量下标
		int sum = 0;//累加的值
		
		int arrayNum = ( fileData.length/1024); //定义第多少个数组
		int arrayNum1 = ( fileData.length%1024);//计算出余数的多少
		if (arrayNum1 >0)//如果有余数那么还需要多添加一次请求
		{
			arrayNum = arrayNum+1;//计算实际的长度
		}
		byte[] cmdPack= new byte[0];
		
		for(i = 0; i<arrayNum; i++)
		{
			j = 1032;//进制中间值
			if (i == (arrayNum-1))//如果i的值 == 需要分配的个数-1 
			{
				isLen = arrayNum1;
				if (isLen != 0)//并且判断余数为！=0
				{
					j = 7+1+isLen;//实际的数组的大小
				}
			}
			byte[] cmdPack2 = new byte[j];//每行进制的数组
			cmdPack2[0] = (byte)0x10;
			cmdPack2[1] = (byte)0xff;
			cmdPack2[2] = (byte)0xa0;
			cmdPack2[3] = (byte)0x05;
			cmdPack2[4] = (byte)(i+1);
			cmdPack2[5] = (byte)((cmdPack2.length-8)%256);
			cmdPack2[6] = (byte)((cmdPack2.length-8)/256);
			//定义最后一位验证数据
			sum = 0;
			for(k=7; k<(cmdPack2.length-1);k++)//行数据赋值
			{
				p = (k-7) + (1024*i);
				if (p< fileData.length)
				{
					cmdPack2[k] = fileData[p];
					sum = sum + cmdPack2[k];
				}
				else
				{
					break;
				}
			}
			cmdPack2[cmdPack2.length-1] = (byte)sum;
			cmdPack = byteMerger(cmdPack,cmdPack2);
		}
		return cmdPack;
	}
    
    public void updatePrinter(byte[] filedata, Handler handler)
    {
        Port.startUpdate(filedata, handler);
    }

	public byte[] printerLocation(int model, int x)
	{
		return new byte[]{31, 18, (byte) model, (byte) x};
	}
}
