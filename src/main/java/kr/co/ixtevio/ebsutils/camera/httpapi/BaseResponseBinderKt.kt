package kr.co.ixtevio.ebsutils.camera.httpapi

/*
 * 각 API는 Request, Response와 둘을 연결하는 Binder를 정의한다. (ex> UploadChatbotImage)
 * Binder는 fromRaw, fromException, fromHttpException, getInstance 네 가지 함수로 응답을 Response로 mapping 한다.
 */
