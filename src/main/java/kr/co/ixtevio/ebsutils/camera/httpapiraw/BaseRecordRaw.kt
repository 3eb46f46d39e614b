package kr.co.ixtevio.ebsutils.camera.httpapiraw

// 데이터 존재 여부로 레코드 처리시

interface BaseRecordRaw<T: BaseRecordRawType>: BaseDataExistsRaw
