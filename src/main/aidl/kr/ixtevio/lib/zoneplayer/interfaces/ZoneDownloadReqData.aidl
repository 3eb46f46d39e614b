package kr.ixtevio.lib.zoneplayer.interfaces;

parcelable ZoneDownloadReqData;
