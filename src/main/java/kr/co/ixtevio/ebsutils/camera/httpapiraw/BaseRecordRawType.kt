package kr.co.ixtevio.ebsutils.camera.httpapiraw

// record type

interface BaseRecordRawType
