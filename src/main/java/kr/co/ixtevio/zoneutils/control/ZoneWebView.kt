package kr.co.ixtevio.zoneutils.control
