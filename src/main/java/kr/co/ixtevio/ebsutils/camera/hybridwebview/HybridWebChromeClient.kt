package kr.co.ixtevio.ebsutils.camera.hybridwebview
